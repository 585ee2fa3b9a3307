/*
 * Click listener that calls HomeActivity.access$1900 with the token, userId and dateStr values
 * held by the enclosing HomeActivity$18 instance.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$18$2
implements View.OnClickListener {
    final HomeActivity$18 this$1;

    HomeActivity$18$2(HomeActivity$18 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        HomeActivity.access$1900(this.this$1.this$0, this.this$1.val$token, this.this$1.val$userId, this.this$1.val$dateStr);
    }
}
