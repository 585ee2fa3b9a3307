/*
 * Handles the negative button of the country-code conflict popup. It opens a CountryPicker so the
 * user can choose another dial code, and gives the picker a CountryChangedListener that checks the
 * same national number again under the chosen code.
 */
package com.app.wayo.fragments.welcome;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.app.wayo.R;
import com.app.wayo.components.CountryPicker;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.google.i18n.phonenumbers.Phonenumber;

class ChangeCountryClickListener implements PopupClickListener {

  final PhoneRegisterFragment fragment;
  final Phonenumber.PhoneNumber phoneNumber;

  ChangeCountryClickListener(PhoneRegisterFragment fragment, Phonenumber.PhoneNumber phoneNumber) {
    this.fragment = fragment;
    this.phoneNumber = phoneNumber;
  }

  @Override
  public void onClick(View view, DialogFragment dialog) {
    final CountryPicker picker = CountryPicker.newInstance(fragment.getString(R.string.progress_saving_changes));

    picker.show(fragment.getFragmentManager(), "");

    // CountryChangedListener reads fragment and phoneNumber through this object, so both stay
    // reachable after the popup is dismissed.
    picker.setListener(new CountryChangedListener(this, picker));

    dialog.dismiss();
  }
}
