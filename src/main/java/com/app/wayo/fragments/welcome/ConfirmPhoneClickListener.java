/*
 * Handles the positive button of the country-code conflict popup. It keeps the country code the
 * number was parsed with, sends the national number to savePhoneNumber for the server check, and
 * then closes the popup.
 */
package com.app.wayo.fragments.welcome;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.google.i18n.phonenumbers.Phonenumber;

class ConfirmPhoneClickListener implements PopupClickListener {
  final PhoneRegisterFragment fragment;
  final Phonenumber.PhoneNumber phoneNumber;

  ConfirmPhoneClickListener(PhoneRegisterFragment fragment, Phonenumber.PhoneNumber phoneNumber) {
    this.fragment = fragment;
    this.phoneNumber = phoneNumber;
  }

  @Override
  public void onClick(View view, DialogFragment dialog) {
    fragment.savePhoneNumber(
        phoneNumber.getCountryCode(),
        String.valueOf(phoneNumber.getNationalNumber())
    );
    dialog.dismiss();
  }
}
