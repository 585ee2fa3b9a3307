/*
 * Click listener that passes the enclosing HomeActivity$19's token, userId and dateStr to
 * HomeActivity.access$3500 on its activity.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$19$3
implements View.OnClickListener {
    final HomeActivity$19 this$1;

    HomeActivity$19$3(HomeActivity$19 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        HomeActivity.access$3500(this.this$1.this$0, this.this$1.val$token, this.this$1.val$userId, this.this$1.val$dateStr);
    }
}
