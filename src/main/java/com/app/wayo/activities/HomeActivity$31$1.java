/*
 * Popup confirm handler that calls HomeActivity.access$4700 with tokenHistoric, userId, dateStr
 * and the activity's seekBarDate time, then dismisses the dialog.
 */
package com.app.wayo.activities;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.app.wayo.utils.popups.baseclasses.PopupClickListener;

class HomeActivity$31$1
implements PopupClickListener {
    final HomeActivity$31 this$1;

    HomeActivity$31$1(HomeActivity$31 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view, DialogFragment dialogFragment) {
        // seekBarDate.getTime() is read when the click happens, not when the popup was built.
        HomeActivity.access$4700(this.this$1.this$0, this.this$1.val$tokenHistoric, this.this$1.val$userId, this.this$1.val$dateStr, this.this$1.this$0.seekBarDate.getTime());
        dialogFragment.dismiss();
    }
}
