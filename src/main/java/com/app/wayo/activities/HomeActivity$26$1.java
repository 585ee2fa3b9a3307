/*
 * Click listener that calls HomeActivity.access$3800 with only the idNewGroup value captured by
 * the enclosing HomeActivity$26.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$26$1
implements View.OnClickListener {
    final HomeActivity$26 this$1;

    HomeActivity$26$1(HomeActivity$26 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        HomeActivity.access$3800(this.this$1.this$0, this.this$1.val$idNewGroup);
    }
}
