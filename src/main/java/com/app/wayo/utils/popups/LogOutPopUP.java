/*
 * Confirms logging out with a yes/no dialog showing the popup_logout message and image, with no
 * secondary text. It is created through newInstance with an optional Bundle, given listeners
 * through the setters and shown with showPopUp. onViewCreated reads only "param10" to set
 * cancelability.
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

public class LogOutPopUP extends StandardPopupDialog implements PopUp {

    public LogOutPopUP() {
        // Required empty public constructor
    }

    /**
     * The Bundle is attached with setArguments so it is restored along with the fragment when the
     * framework re-creates it through the empty constructor.
     */
    public static LogOutPopUP newInstance(Bundle arguments) {
        LogOutPopUP newInstance = new LogOutPopUP();
        newInstance.setArguments(arguments);
        return newInstance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // True is the fallback: setCancelable below always runs, so only a "param10" of false
        // makes the dialog non-cancelable.
        boolean cancelable = true;
        Bundle arguments = getArguments();

        if(arguments != null) {
            if(arguments.containsKey("param10"))
                cancelable = arguments.getBoolean("param10");
        }

        mPositiveButton.setText(getString(android.R.string.yes));
        mNegativeButton.setText(getString(android.R.string.no));

        mPrimaryText.setText(getString(R.string.popup_logout));
        setCancelable(cancelable);
        mSecondaryText.setVisibility(View.GONE);

        mImage.loadImageResource(R.drawable.popup_logout,0,0);

    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        // "log_out_popup" is the tag under which the FragmentManager records this dialog.
        this.show(fragmentManager, "log_out_popup");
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
