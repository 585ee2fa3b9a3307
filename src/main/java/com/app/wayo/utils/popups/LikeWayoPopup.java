/*
 * Asks how much the user likes the app, with the home-rating message, a rating header image and
 * two answer buttons, "a lot" or "not too much". The caller passes a Bundle to newInstance, sets
 * the positive and negative listeners and calls showPopUp. onViewCreated reads only "param10" to
 * decide whether the dialog can be cancelled.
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

public class LikeWayoPopup extends StandardPopupDialog implements PopUp {

    public LikeWayoPopup() {
        // Required empty public constructor
    }

    public static LikeWayoPopup newInstance(Bundle arguments) {
        LikeWayoPopup newInstance = new LikeWayoPopup();
        newInstance.setArguments(arguments);
        return newInstance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean cancelable = true;

        // getArguments is called again for each check; every call returns the same Bundle that
        // newInstance attached.
        if( getArguments() != null) {
            if( getArguments().containsKey("param10"))
                cancelable = getArguments().getBoolean("param10");
        }

        mPrimaryText.setText(getString(R.string.popup_home_rating));
        mSecondaryText.setVisibility(View.GONE);

        // Always runs, so with no "param10" key the dialog is cancelable.
        setCancelable(cancelable);

        mImage.loadImageResource(R.drawable.popup_header_rating,0,0);
        mPositiveButton.setText(getString(R.string.popup_a_lot));
        mNegativeButton.setText(getString(R.string.popup_not_too_much));
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        this.show(fragmentManager, "like_wayo_popup");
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
     * Ignores the listener; this dialog does not handle checked changes.
     */
    @Override
    public void setOnCheckedChangeListener(PopUpOncheckedChangeListener listener) {
        //unused
    }
}
