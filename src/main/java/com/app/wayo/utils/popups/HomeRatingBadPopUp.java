/*
 * Shows a rating follow-up dialog built on EditTextPopupDialog, with the improve-experience
 * message, a sad rating header sized as landscape, and buttons to send a review or postpone.
 * Callers pass an arguments Bundle to newInstance, set listeners and call showPopUp. Only
 * "param10" is read, to set cancelability.
 */
package com.app.wayo.utils.popups;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wayo.R;
import com.app.wayo.utils.popups.baseclasses.EditTextPopupDialog;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopUpOncheckedChangeListener;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;

public class HomeRatingBadPopUp extends EditTextPopupDialog implements PopUp {

    public HomeRatingBadPopUp() {
        // Required empty public constructor
    }

    /**
     * Arguments travel in the Bundle so they survive the framework re-creating the fragment
     * through the empty constructor.
     */
    public static HomeRatingBadPopUp newInstance(Bundle arguments) {
        HomeRatingBadPopUp newInstance = new HomeRatingBadPopUp();
        newInstance.setArguments(arguments);
        return newInstance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean cancelable = true;

        Bundle arguments = getArguments();

        if(arguments != null) {
            if(arguments.containsKey("param10"))
                cancelable = arguments.getBoolean("param10");
        }

        mPositiveButton.setText(getString(R.string.send_review));
        mNegativeButton.setText(getString(R.string.other_moment));

        mPrimaryText.setText(getString(R.string.popup_improve_experience));
        // Runs on every view creation, so with no "param10" key the dialog is cancelable.
        setCancelable(cancelable);

        // getParams derives new layout params from the image's current LinearLayout params, the
        // activity and the LANDSCAPE type; the cast throws ClassCastException if the image's
        // params are not LinearLayout params.
        mImage.setLayoutParams(PopUp.ImageParams.getParams((LinearLayout.LayoutParams) mImage.getLayoutParams(),
                getActivity(), PopUp.ImageType.LANDSCAPE));
        mImage.loadImageResource(R.drawable.popup_header_rating_sad,0,0);

    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        this.show(fragmentManager, "home_rating_bad_popup");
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

    @Override
    public void setOnCheckedChangeListener(PopUpOncheckedChangeListener listener) {
        //unused
    }
}
