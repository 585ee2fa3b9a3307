/*
 * Asks the user to confirm spending credits on historic data, showing the cost read from shared
 * preferences and a "don't show again" checkbox. onViewCreated reads "param10" from the arguments
 * for cancelability, then reads the stored cost and the show-again flag. The flag decides both
 * whether the checkbox is visible and whether a reminder paragraph is appended.
 * setOnCheckedChangeListener keeps its listener in the inherited field, because this dialog has a
 * checkbox.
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

public class HistoricCostCreditsPopUp extends CheckBoxPopUpDialog implements PopUp {

    public HistoricCostCreditsPopUp() { }

    public static HistoricCostCreditsPopUp newInstance(Bundle arguments) {
        HistoricCostCreditsPopUp newInstance = new HistoricCostCreditsPopUp();
        newInstance.setArguments(arguments);
        return newInstance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean cancelable = true;

        Bundle arguments = getArguments();

        // Without braces the second if is nested inside the null test, so containsKey is never
        // called on a null Bundle.
        if(arguments != null)
            if(arguments.containsKey("param10")) {
                cancelable = arguments.getBoolean("param10");
            }

        SharedPreferencesManager manager = new SharedPreferencesManager(getActivity());
        // The stored value is made positive before display, so a stored -15 is shown as 15; a
        // missing key gives 0.
        int mHistoricCredits = Math.abs(manager.readIntPreference("shared_preferences_historical_data", 0));
        boolean mShowAgain = manager.readPreference("shared_preferences_show_again_request_historic", true);

        // When the show-again flag is false, the checkbox is hidden and the reminder below is left
        // out of the text.
        if(!mShowAgain)
            mCheckBox.setVisibility(View.GONE);

        mPositiveButton.setText(getString(R.string.btn_accept));
        mNegativeButton.setText(getString(R.string.btn_cancel));

        // With the flag true the text is the question, a blank line (two newlines) and then the
        // reminder; with it false, only the question is shown.
        mPrimaryText.setText(mShowAgain ?
                getString(R.string.detail_map_historic_question, Math.abs(mHistoricCredits)) + "\n\n" +
                        getString(R.string.detail_map_historic_reminder) :
                getString(R.string.detail_map_historic_question, Math.abs(mHistoricCredits)));

        setCancelable(cancelable);

        mSecondaryText.setVisibility(View.GONE);

        mImage.loadImageResource(R.drawable.popup_empty_history,0,0);

        mPositiveButton.setText(getString(android.R.string.ok));
        mCheckBox.setText(getString(R.string.btn_dont_show_again));
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        this.show(fragmentManager, "historic_cost_credits");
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
        this.onCheckedChangeListener = listener;
    }
}
