/*
 * Dialog telling the user they lack credits. It fills credits_variation_enought with the credits
 * owned ("param16") and the credits needed ("param11"), and offers OK and Buy buttons.
 * Cancelability comes from "param10", defaulting to true. The click listeners are kept in the base
 * class fields, and showPopUp shows the dialog under a fixed tag.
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

public class CreditsNotEnoughPopUp extends StandardPopupDialog implements PopUp {
    public static CreditsNotEnoughPopUp newInstance(Bundle args) {
        CreditsNotEnoughPopUp fragment = new CreditsNotEnoughPopUp();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing keys leave these counts at 0, so the message then reads 0 owned and 0 needed.
        int have_credits = 0;

        int necessary_credits = 0;

        boolean dismissible = true;
        if (getArguments() != null) {
            if (getArguments().containsKey("param11"))
                necessary_credits = getArguments().getInt("param11");
            if (getArguments().containsKey("param16"))
                have_credits = getArguments().getInt("param16");
            if (getArguments().containsKey("param10"))
                dismissible = getArguments().getBoolean("param10");

        }

        // The owned count fills the first placeholder and the needed count the second; for
        // example, owning 3 and needing 10 passes "3" then "10".
        mPrimaryText.setText(String.format(getActivity().getString(R.string.credits_variation_enought), String
                .valueOf(have_credits)
                , String.valueOf(necessary_credits)));

        setCancelable(dismissible);
        mSecondaryText.setVisibility(View.GONE);
        mImage.loadImageResource(R.drawable.popup_poor, 0, 0);


        // The positive button is OK and the negative button is Buy, so a purchase action must be
        // attached with setNegativeListener.
        mPositiveButton.setText(getString(android.R.string.ok));
        mNegativeButton.setText(getString(R.string.btn_buy));
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        // The tag lets the FragmentManager find this dialog later through findFragmentByTag.
        show(fragmentManager, "not_enough_credits_popup");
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
