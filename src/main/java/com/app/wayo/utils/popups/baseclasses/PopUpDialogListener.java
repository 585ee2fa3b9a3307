package com.app.wayo.utils.popups.baseclasses;

/**
 * Host-side form of the two popup buttons, for a screen that answers them itself.
 */
public interface PopUpDialogListener {

    void onPositiveButtonClick();

    void onNegativeButtonClick();
}
