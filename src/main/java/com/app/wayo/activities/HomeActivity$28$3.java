/*
 * Click listener passing the enclosing HomeActivity$28's idNewGroup as the single argument to
 * HomeActivity.access$3800.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$28$3
implements View.OnClickListener {
    final HomeActivity$28 this$1;

    HomeActivity$28$3(HomeActivity$28 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        HomeActivity.access$3800(this.this$1.this$0, this.this$1.val$idNewGroup);
    }
}
