/*
 * Click listener that calls HomeActivity.access$4100 with only the idNewGroup value captured by
 * the enclosing HomeActivity$27.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$27$1
implements View.OnClickListener {
    final HomeActivity$27 this$1;

    HomeActivity$27$1(HomeActivity$27 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        HomeActivity.access$4100(this.this$1.this$0, this.this$1.val$idNewGroup);
    }
}
