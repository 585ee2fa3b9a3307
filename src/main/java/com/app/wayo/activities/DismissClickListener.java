/*
 * Popup negative-button handler that only dismisses the dialog it is given; onClick never reads
 * the stored activity reference.
 */
package com.app.wayo.activities;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.app.wayo.utils.popups.baseclasses.PopupClickListener;

class DismissClickListener implements PopupClickListener {

    final EditProfileActivity activity;

    DismissClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, DialogFragment dialog) {
        dialog.dismiss();
    }

}
