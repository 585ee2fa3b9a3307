/*
 * Popup confirm handler that casts the enclosing activity to HomeActivity, calls getHistoric with
 * tokenHistoric, userId, dateStr and seekBarDate's time, then dismisses.
 */
package com.app.wayo.activities;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.app.wayo.utils.popups.baseclasses.PopupClickListener;

class HomeActivity$41$1
implements PopupClickListener {
    final HomeActivity$41 this$1;

    HomeActivity$41$1(HomeActivity$41 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view, DialogFragment dialogFragment) {
        ((HomeActivity) this.this$1.this$0).getHistoric(this.this$1.val$tokenHistoric, this.this$1.val$userId, this.this$1.val$dateStr, this.this$1.this$0.seekBarDate.getTime());
        // The dialog is dismissed only after getHistoric returns, so an exception from that call
        // would leave the popup open.
        dialogFragment.dismiss();
    }
}
