/*
 * Asks whether the phone number shown is the one to register with, using a yes/no dialog with the
 * phone image. newInstance stores the caller's Bundle, and onViewCreated reads "param10" for
 * cancelability and "param1" for the phone number, which it formats into the primary text.
 * Listeners are stored through the setters before showPopUp displays the dialog.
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

import java.util.Locale;

/**
 * This {@link PopUp} type uses {@link StandardPopupDialog} to show a phone number in the primary text,
 * this is used to ask if the phone number is the one to register with
 */

public class NewRegisterPopUp extends StandardPopupDialog implements PopUp {

    public NewRegisterPopUp() {
        // Required empty public constructor
    }

    public static NewRegisterPopUp newInstance(Bundle arguments) {
        NewRegisterPopUp newInstance = new NewRegisterPopUp();
        newInstance.setArguments(arguments);
        return newInstance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean cancelable = false;
        String phone = "";

        Bundle arguments = getArguments();

        if (arguments != null) {
            // Cancelability is changed only inside this branch; without "param10" the dialog keeps
            // the cancelable setting it already had.
            if (arguments.containsKey("param10")) {
                cancelable = arguments.getBoolean("param10");
                setCancelable(cancelable);
            }

            if (arguments.containsKey("param1")) {
                phone = arguments.getString("param1");
            }
        }

        // The phone string is placed into the placeholder of popup_register_with_phone using the
        // default locale; an absent "param1" leaves that spot blank.
        mPrimaryText.setText(String.format(Locale.getDefault(),
                getString(R.string.popup_register_with_phone), phone));
        mSecondaryText.setVisibility(View.GONE);

        mImage.loadImageResource(R.drawable.popup_phone,0,0);

        mPositiveButton.setText(getString(android.R.string.yes));
        mNegativeButton.setText(getString(android.R.string.no));
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        this.show(fragmentManager, "new_register_popup");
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
     * Ignored; this dialog reports no checked changes.
     */
    @Override
    public void setOnCheckedChangeListener(PopUpOncheckedChangeListener listener) {
        //unused
    }
}
