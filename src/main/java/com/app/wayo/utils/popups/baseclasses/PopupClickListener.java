package com.app.wayo.utils.popups.baseclasses;

import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * Action of a popup button. It gets the clicked view and the popup, which it closes itself.
 */
public interface PopupClickListener {

    void onClick(View view, DialogFragment dialog);
}
