/*
 * Turns the standard popup into one with a checkbox by overriding getLayoutId, which
 * StandardPopupDialog.onCreateView inflates and binds. This class then finds the checkbox in that
 * same view and forwards its changes. The listener field is read on each change, so it can be set
 * or replaced after the popup is shown.
 */
package com.app.wayo.utils.popups.baseclasses;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.app.wayo.R;

/**
 * {@link StandardPopupDialog} with a checkbox over the buttons (e.g. "don't show again"). Each
 * change of the checkbox goes to the listener set at that moment.
 */
public class CheckBoxPopUpDialog extends StandardPopupDialog {

    protected CheckBox mCheckBox;

    /**
     * Stays null until a caller sets it; changes made while it is null are dropped.
     */
    protected PopUpOncheckedChangeListener onCheckedChangeListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Needs super.onCreateView to have run, since the checkbox comes from its inflated view.
        mCheckBox = (CheckBox) view.findViewById(R.id.popup_check_box);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChange(isChecked);
                }
            }
        });

        return view;
    }

    @Override
    protected int getLayoutId() {
        // This layout must also carry every standard popup id, because the superclass binds them
        // all before this class looks for the checkbox.
        return R.layout.popup_check_box;
    }
}
