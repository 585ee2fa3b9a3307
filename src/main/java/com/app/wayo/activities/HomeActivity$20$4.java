/*
 * Click listener doing the same HomeActivity.access$3800 call, with token, userId and dateStr read
 * from the enclosing HomeActivity$20.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$20$4
implements View.OnClickListener {
    final HomeActivity$20 this$1;

    HomeActivity$20$4(HomeActivity$20 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        HomeActivity.access$3800(this.this$1.this$0, this.this$1.val$token, this.this$1.val$userId, this.this$1.val$dateStr);
    }
}
