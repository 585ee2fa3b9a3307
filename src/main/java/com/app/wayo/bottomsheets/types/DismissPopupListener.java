/*
 * Popup click listener that only dismisses the dialog it receives; the bottom sheet passes it as
 * the negative action of its follow popups.
 */
package com.app.wayo.bottomsheets.types;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.app.wayo.utils.popups.baseclasses.PopupClickListener;

class DismissPopupListener implements PopupClickListener {

    final UserDetailBottomSheet bottomSheet;

    DismissPopupListener(UserDetailBottomSheet bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view, DialogFragment dialog) {

        dialog.dismiss();
    }
}
