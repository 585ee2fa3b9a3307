/*
 * Click listener that calls the activity's getHistoricData directly, passing the token, userId and
 * dateStr captured by the enclosing HomeActivity$26.
 */
package com.app.wayo.activities;

import android.view.View;

class HomeActivity$26$4
implements View.OnClickListener {
    final HomeActivity$26 this$1;

    HomeActivity$26$4(HomeActivity$26 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view) {
        this.this$1.this$0.getHistoricData(this.this$1.val$token, this.this$1.val$userId, this.this$1.val$dateStr);
    }
}
