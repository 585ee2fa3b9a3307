/*
 * Asks the user to confirm spending credits on telemetry, showing the stored cost. The cost and
 * the show-again flag come from shared preferences, and the cancel flag comes from the argument
 * bundle. It reuses the checkbox dialog base and stores all three listeners, but the checkbox ends
 * up hidden. The question string is the same format resource the place-cost popup uses.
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

public class TelemetryCostCreditsPopUp extends CheckBoxPopUpDialog implements PopUp {

    public static TelemetryCostCreditsPopUp newInstance(Bundle args) {
        TelemetryCostCreditsPopUp fragment = new TelemetryCostCreditsPopUp();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean isCancelable = true;

        Bundle bundle = getArguments();
        if(bundle != null){
            if(bundle.containsKey("param10")){
                // Without this key the dialog stays cancellable.
                isCancelable = bundle.getBoolean("param10");
            }
        }

        SharedPreferencesManager sp = new SharedPreferencesManager(getActivity());

        // Defaults to 0 when no cost is stored.
        int telemtryCost = sp.readIntPreference("shared_preferences_telemtry_cost", 0);
        // A stored -3 is shown as 3. Integer.MIN_VALUE stays negative under Math.abs.
        telemtryCost = Math.abs(telemtryCost);
        // Defaults to true, meaning the request is shown again.
        boolean showAgainRequest = sp.readPreference("shared_preferences_show_again_request_telemetry", true);

        if(!showAgainRequest){
            mCheckBox.setVisibility(View.GONE);
        }

        mPositiveButton.setText(getString(R.string.btn_accept));
        mNegativeButton.setText(getString(R.string.btn_cancel));

        // The cost has already been made positive above, so a second Math.abs leaves it unchanged:
        // 3 stays 3.
        String primaryUserName = getString(R.string.detail_map_historic_question, Math.abs(telemtryCost));

        mPrimaryText.setText(primaryUserName);

        setCancelable(isCancelable);

        mSecondaryText.setVisibility(View.GONE);

        mImage.loadImageResource(R.drawable.popup_empty_history, 0, 0);

        mPositiveButton.setText(getString(android.R.string.ok));
        mCheckBox.setText(getString(R.string.btn_dont_show_again));
        // This runs last, so the checkbox is gone whatever the show-again preference holds.
        mCheckBox.setVisibility(View.GONE);
    }

    @Override
    public void showPopUp(FragmentManager supportFragmentManager) {
        this.show(supportFragmentManager, "telemetry_cost_credits");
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
        // Kept even though the checkbox is hidden.
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
}
