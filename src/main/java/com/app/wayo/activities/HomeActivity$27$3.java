/*
 * Click listener making the same one-argument HomeActivity.access$4100 call with idNewGroup from
 * the enclosing HomeActivity$27.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$27$3
implements View.OnClickListener {
    final HomeActivity$27 this$1;

    HomeActivity$27$3(HomeActivity$27 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        HomeActivity.access$4100(this.this$1.this$0, this.this$1.val$idNewGroup);
    }
}
