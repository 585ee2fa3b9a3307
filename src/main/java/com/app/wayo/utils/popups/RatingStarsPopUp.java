/*
 * Builds the star-rating dialog, starting at one star with rating input enabled. The factory
 * passes the arguments, and only "param10" is read, to set cancellability. The negative listener
 * is stored, while the positive and checkbox setters keep nothing.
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
import com.app.wayo.utils.popups.baseclasses.RatingPopupDialog;

public class RatingStarsPopUp extends RatingPopupDialog implements PopUp {

    public static RatingStarsPopUp newInstance(Bundle args) {
        RatingStarsPopUp fragment = new RatingStarsPopUp();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null){
            if(bundle.containsKey("param10")){
                // Unlike the sibling popups, setCancelable is only called when the key is present;
                // otherwise the cancellable state the dialog already had is left as is.
                setCancelable(bundle.getBoolean("param10"));
            }
        }

        // Starts at one star, so a rating read without any user change is 1.
        mRating.setRating(1f);

        mImage.loadImageResource(R.drawable.popup_header_rating, 0, 0);

        mPrimaryText.setText(getString(R.string.popup_home_rating));
        mRating.setRatingEnabled(true);
    }

    @Override
    public void showPopUp(FragmentManager supportFragmentManager) {
        this.show(supportFragmentManager, "rating_stars_dialog");
    }

    @Override
    public void dismissPopUp() {
        this.dismiss();
    }

    /**
     * The listener passed here is not stored, so a caller's positive handler has no effect on this
     * dialog.
     */
    @Override
    public void setPositiveListener(PopupClickListener onClickListener) {

    }

    @Override
    public void setNegativeListener(PopupClickListener onClickListener) {
        // Replaces any earlier negative listener.
        this.negativeListener = onClickListener;

    }

    @Override
    public void setOnCheckedChangeListener(PopUpOncheckedChangeListener onCheckedChangeListener) {

    }
}
