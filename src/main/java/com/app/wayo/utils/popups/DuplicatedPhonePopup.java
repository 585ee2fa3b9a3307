/*
 * Builds a dialog that puts a phone number into a formatted primary message, hides the secondary
 * text, and labels its two buttons with the login and register strings. Callers create it through
 * newInstance with an arguments Bundle, attach click listeners, then call showPopUp. When the view
 * is created, onViewCreated reads "param10" for cancelability and "param1" for the phone number.
 */
package com.app.wayo.utils.popups;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wayo.R;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopUpOncheckedChangeListener;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.app.wayo.utils.popups.baseclasses.StandardPopupDialog;

import java.util.Locale;

/**
 * This {@link PopUp} type uses {@link StandardPopupDialog} to show a phone number in the primary text,
 * this is used to say that the phone is already taken
 */


public class DuplicatedPhonePopup extends StandardPopupDialog implements PopUp {

    public DuplicatedPhonePopup() {
        // Required empty public constructor
    }

    /**
     * Arguments go through setArguments rather than constructor parameters because the fragment
     * framework rebuilds fragments through the empty constructor and restores the same Bundle
     * afterwards.
     */
    public static DuplicatedPhonePopup newInstance(Bundle arguments) {
        DuplicatedPhonePopup newInstance = new DuplicatedPhonePopup();
        newInstance.setArguments(arguments);
        return newInstance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean cancelable = false;
        String phone = "";

        Bundle arguments = getArguments();

        if (arguments != null) {

            // setCancelable runs only when "param10" is present, so without that key the dialog
            // keeps the cancelable setting it already had.
            if (arguments.containsKey("param10")) {
                cancelable = arguments.getBoolean("param10");
                setCancelable(cancelable);
            }

            if (arguments.containsKey("param1")) {
                phone = arguments.getString("param1");
            }
        }

        // The phone fills the format placeholder of popup_duplicated_phone using the default
        // locale; with no "param1" key it stays empty and the message shows a blank where the
        // number goes.
        mPrimaryText.setText(String.format(Locale.getDefault(), getString(R.string.popup_duplicated_phone), phone));
        mSecondaryText.setVisibility(View.GONE);

        // The cast requires the image's current layout params to be LinearLayout params, otherwise
        // a ClassCastException is thrown; getParams derives the new params from them, the activity
        // and the LANDSCAPE type.
        mImage.setLayoutParams(PopUp.ImageParams.getParams((LinearLayout.LayoutParams) mImage.getLayoutParams(),
                getActivity(), PopUp.ImageType.LANDSCAPE));
        mImage.loadImageResource(R.drawable.popup_register_check,0,0);

        mPositiveButton.setText(getString(R.string.btn_login));
        mNegativeButton.setText(getString(R.string.register_title));
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        this.show(fragmentManager, "duplicated_phone_popup");
    }

    @Override
    public void dismissPopUp() {
        dismiss();
    }

    @Override
    public void setPositiveListener(PopupClickListener l) {
        this.positiveListener = l;
    }

    @Override
    public void setNegativeListener(PopupClickListener l) {
        this.negativeListener = l;
    }

    @Override
    public void setOnCheckedChangeListener(PopUpOncheckedChangeListener l) {
        //unused
    }
}
