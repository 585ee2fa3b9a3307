/*
 * Dialog built on StandardPopupDialog that offers to save battery settings, with a confirm button
 * and a cancel button. Callers create it through newInstance with an argument Bundle.
 * onViewCreated then reads the optional "param10" flag and writes the labels, description and
 * image into the inherited views. The setters store click listeners in inherited fields, and
 * showPopUp shows it under a fixed tag.
 */
package com.app.wayo.utils.popups;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.app.wayo.R;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopUpOncheckedChangeListener;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.app.wayo.utils.popups.baseclasses.StandardPopupDialog;

public class BatterySavingModePopup extends StandardPopupDialog implements PopUp {

    public static BatterySavingModePopup newInstance(Bundle args) {
        BatterySavingModePopup fragment = new BatterySavingModePopup();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments or no "param10" key, the dialog stays cancelable.
        boolean param10 = true;
        if (getArguments() != null && getArguments().containsKey("param10"))
            param10 = getArguments().getBoolean("param10");

        setCancelable(param10);

        mPositiveButton.setText(getString(R.string.save_battery_settings));
        mNegativeButton.setText(getString(R.string.btn_cancel));

        mPrimaryText.setText(getString(R.string.save_battery_description));
        // Only the primary text is used; the secondary text view is hidden.
        mSecondaryText.setVisibility(View.GONE);
        mImage.loadImageResource(R.drawable.popup_battery_save_check, 0, 0);
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        // The tag lets the FragmentManager find this dialog later through findFragmentByTag.
        show(fragmentManager, "battery_saving_mode");
    }

    @Override
    public void dismissPopUp() {
        dismiss();
    }

    @Override
    public void setPositiveListener(PopupClickListener listener) {
        this.positiveListener = listener;
    }

    @Override
    public void setNegativeListener(PopupClickListener listener) {
        this.negativeListener = listener;
    }

    /**
     * The listener is not stored, so this popup never calls it.
     */
    @Override
    public void setOnCheckedChangeListener(PopUpOncheckedChangeListener listener) {

    }
}
