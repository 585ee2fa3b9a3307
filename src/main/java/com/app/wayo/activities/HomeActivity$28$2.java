/*
 * Click listener that calls HomeActivity.access$3800 with only the idNewGroup value captured by
 * the enclosing HomeActivity$28.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$28$2
implements View.OnClickListener {
    final HomeActivity$28 this$1;

    HomeActivity$28$2(HomeActivity$28 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        HomeActivity.access$3800(this.this$1.this$0, this.this$1.val$idNewGroup);
    }
}
