/*
 * Takes the dial code picked after the user rejects the parsed country. It dismisses the picker
 * first, then submits the earlier national number again with that code through savePhoneNumber.
 */
package com.app.wayo.fragments.welcome;

import com.app.wayo.components.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

class CountryChangedListener implements CountryPickerListener {
  final ChangeCountryClickListener owner;
  final CountryPicker picker;

  CountryChangedListener(ChangeCountryClickListener owner, CountryPicker picker) {
    this.owner = owner;
    this.picker = picker;
  }

  @Override
  public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
    picker.dismiss();

    owner.fragment.savePhoneNumber(
        Integer.parseInt(dialCode),
        String.valueOf(owner.phoneNumber.getNationalNumber())
    );
  }
}
