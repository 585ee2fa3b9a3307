/*
 * Click listener that passes the enclosing HomeActivity$20's token, userId and dateStr to
 * HomeActivity.access$3800 on its activity.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$20$3
implements View.OnClickListener {
    final HomeActivity$20 this$1;

    HomeActivity$20$3(HomeActivity$20 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        HomeActivity.access$3800(this.this$1.this$0, this.this$1.val$token, this.this$1.val$userId, this.this$1.val$dateStr);
    }
}
