/*
 * Builds the dialog confirming that a place was created: a fixed message and image with a single
 * horizontally centred confirm button. The negative button and the spacer between the buttons are
 * hidden, so the positive button is the only action. The argument bundle only decides whether
 * back-press or an outside touch can cancel it. The factory creates it, and the caller shows it
 * through showPopUp.
 */
package com.app.wayo.utils.popups;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.wayo.R;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopUpOncheckedChangeListener;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.app.wayo.utils.popups.baseclasses.StandardPopupDialog;

public class PlaceCreatedPopup extends StandardPopupDialog implements PopUp {

    public static PlaceCreatedPopup newInstance(Bundle args) {

        PlaceCreatedPopup fragment = new PlaceCreatedPopup();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean isCancelable = true;

        // With no arguments, or without "param10", the dialog stays cancellable.
        if(getArguments() != null){
            if(getArguments().containsKey("param10")){
                isCancelable = getArguments().getBoolean("param10");
            }
        }

        mPrimaryText.setText(R.string.place_created);

        mSecondaryText.setVisibility(View.GONE);

        setCancelable(isCancelable);
        mImage.loadImageResource(R.drawable.marker_place, 0, 0);

        mPositiveButton.setText(getString(android.R.string.ok));

        mNegativeButton.setVisibility(View.GONE);
        // Hiding the spacer together with the negative button removes the gap that would otherwise
        // offset the lone button.
        space.setVisibility(View.GONE);

        // The cast requires a RelativeLayout parent. The existing rules are kept, and only
        // horizontal centring is added.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPositiveButton.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mPositiveButton.setLayoutParams(params);

    }

    @Override
    public void showPopUp(FragmentManager supportFragmentManager) {
        // The fragment manager registers the dialog under this tag, so the caller can look it up
        // later.
        this.show(supportFragmentManager, "like_wayo_popup");
    }

    @Override
    public void dismissPopUp() {
        this.dismiss();
    }

    @Override
    public void setPositiveListener(PopupClickListener onClickListener) {
        this.positiveListener = onClickListener;
    }

    @Override
    public void setNegativeListener(PopupClickListener onClickListener) {
        this.negativeListener = onClickListener;
    }

    @Override
    public void setOnCheckedChangeListener(PopUpOncheckedChangeListener onCheckedChangeListener) {
        // not implemented
    }
}
