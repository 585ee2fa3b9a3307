/*
 * Click listener doing the same HomeActivity.access$1900 call, with token, userId and dateStr read
 * from the enclosing HomeActivity$18.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$18$4
implements View.OnClickListener {
    final HomeActivity$18 this$1;

    HomeActivity$18$4(HomeActivity$18 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        HomeActivity.access$1900(this.this$1.this$0, this.this$1.val$token, this.this$1.val$userId, this.this$1.val$dateStr);
    }
}
