/*
 * Click listener that calls HomeActivity.access$3800 with the token, userId and dateStr values
 * held by the enclosing HomeActivity$20 instance.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$20$2
implements View.OnClickListener {
    final HomeActivity$20 this$1;

    HomeActivity$20$2(HomeActivity$20 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        HomeActivity.access$3800(this.this$1.this$0, this.this$1.val$token, this.this$1.val$userId, this.this$1.val$dateStr);
    }
}
