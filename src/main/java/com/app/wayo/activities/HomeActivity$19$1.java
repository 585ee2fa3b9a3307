/*
 * Popup click handler that only dismisses the DialogFragment it is given, closing the popup
 * without any other action.
 */
package com.app.wayo.activities;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.app.wayo.utils.popups.baseclasses.PopupClickListener;

class HomeActivity$19$1
implements PopupClickListener {
    final HomeActivity$19 this$1;

    HomeActivity$19$1(HomeActivity$19 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onClick(View view, DialogFragment dialogFragment) {
        dialogFragment.dismiss();
    }
}
