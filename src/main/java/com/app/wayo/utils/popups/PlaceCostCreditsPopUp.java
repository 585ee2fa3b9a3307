/*
 * Asks the user to confirm spending credits to create a place, showing the cost and an optional
 * "don't show again" checkbox. The cost and the show-again flag are read from shared preferences
 * when the view is created, and the argument bundle only controls whether the dialog can be
 * cancelled. The checkbox and the wording both depend on the show-again flag. The positive,
 * negative and checkbox listeners are stored in inherited fields.
 */
package com.app.wayo.utils.popups;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.app.wayo.R;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.popups.baseclasses.CheckBoxPopUpDialog;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopUpOncheckedChangeListener;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;

public class PlaceCostCreditsPopUp extends CheckBoxPopUpDialog implements PopUp {

    public static PlaceCostCreditsPopUp newInstance(Bundle args) {
        PlaceCostCreditsPopUp fragment = new PlaceCostCreditsPopUp();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean isCancelable = true;

        Bundle bundle = getArguments();
        if(bundle != null){
            // A bundle without "param10" leaves the dialog cancellable.
            if(bundle.containsKey("param10")){
                isCancelable = bundle.getBoolean("param10");
            }
        }

        SharedPreferencesManager sp = new SharedPreferencesManager(getActivity());

        // Falls back to 0 when no cost has been stored.
        int placeCost = sp.readIntPreference("shared_preferences_place_creation_cost", 0);
        // Stored costs may be negative, and only the magnitude is shown: for example, -5 becomes
        // 5. Math.abs leaves Integer.MIN_VALUE negative.
        placeCost = Math.abs(placeCost);
        // Defaults to true, so the checkbox shows until a false value has been stored.
        boolean showAgainRequest = sp.readPreference("shared_preferences_show_again_request_place_cost", true);

        if(!showAgainRequest){
            mCheckBox.setVisibility(View.GONE);
        }

        mPositiveButton.setText(getString(R.string.btn_accept));
        mNegativeButton.setText(getString(R.string.btn_cancel));

        // When the checkbox is shown, a reminder follows the question after a blank line;
        // otherwise only the question appears. With a cost of 5, both branches format the question
        // with 5.
        String primaryUserName = showAgainRequest ?
                getString(R.string.detail_map_historic_question, Math.abs(placeCost))
                        + "\n\n" + getString(R.string.detail_map_historic_reminder) :
                getString(R.string.detail_map_historic_question, Math.abs(placeCost));

        mPrimaryText.setText(primaryUserName);

        setCancelable(isCancelable);

        mSecondaryText.setVisibility(View.GONE);

        mImage.loadImageResource(R.drawable.marker_place, 0, 0);

        mPositiveButton.setText(getString(android.R.string.ok));
        mCheckBox.setText(getString(R.string.btn_dont_show_again));
    }

    @Override
    public void showPopUp(FragmentManager supportFragmentManager) {
        this.show(supportFragmentManager, "add_place_cost_credits");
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
        // Unlike the plain popups, this dialog has a checkbox, so the listener is kept.
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
}
