/*
 * Click listener making the same one-argument HomeActivity.access$3800 call with idNewGroup from
 * the enclosing HomeActivity$26.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$26$3
implements View.OnClickListener {
    final HomeActivity$26 this$1;

    HomeActivity$26$3(HomeActivity$26 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        HomeActivity.access$3800(this.this$1.this$0, this.this$1.val$idNewGroup);
    }
}
