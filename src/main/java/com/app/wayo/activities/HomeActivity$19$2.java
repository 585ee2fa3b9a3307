/*
 * Click listener that calls HomeActivity.access$3500 with the token, userId and dateStr values
 * held by the enclosing HomeActivity$19 instance.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$19$2
implements View.OnClickListener {
    final HomeActivity$19 this$1;

    HomeActivity$19$2(HomeActivity$19 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        HomeActivity.access$3500(this.this$1.this$0, this.this$1.val$token, this.this$1.val$userId, this.this$1.val$dateStr);
    }
}
