package com.app.wayo.utils.popups.baseclasses;

/**
 * Told each time the checkbox of a {@link CheckBoxPopUpDialog} changes.
 */
public interface PopUpOncheckedChangeListener {

    void onCheckedChange(boolean checked);
}
