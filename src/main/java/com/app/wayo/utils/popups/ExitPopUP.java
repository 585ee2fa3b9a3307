/*
 * Shows a yes/no confirmation dialog with the confirm_exit message and the logout image, and hides
 * the secondary text. A caller builds it with newInstance, sets the positive and negative
 * listeners and calls showPopUp. When the view is created it reads the optional "param10" flag to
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

public class ExitPopUP extends StandardPopupDialog implements PopUp{

    public ExitPopUP() {
        // Required empty public constructor
    }

    public static ExitPopUP newInstance(Bundle arguments) {
        ExitPopUP newInstance = new ExitPopUP();
        newInstance.setArguments(arguments);
        return newInstance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setCancelable below always runs, so with no "param10" key the dialog is cancelable and
        // only an explicit false makes it non-cancelable.
        boolean cancelable = true;
        Bundle arguments = getArguments();

        if(arguments != null) {
            if(arguments.containsKey("param10"))
                cancelable = arguments.getBoolean("param10");
        }

        mPositiveButton.setText(getString(android.R.string.yes));
        mNegativeButton.setText(getString(android.R.string.no));

        mPrimaryText.setText(getString(R.string.confirm_exit));
        setCancelable(cancelable);
        mSecondaryText.setVisibility(View.GONE);

        mImage.loadImageResource(R.drawable.popup_logout,0,0);
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        // The tag "exit_popup" is the name the FragmentManager records for this dialog, usable to
        // look it up with findFragmentByTag.
        this.show(fragmentManager, "exit_popup");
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
     * The listener is ignored; nothing in this dialog reports checked changes.
     */
    @Override
    public void setOnCheckedChangeListener(PopUpOncheckedChangeListener listener) {
        //unused
    }
}
