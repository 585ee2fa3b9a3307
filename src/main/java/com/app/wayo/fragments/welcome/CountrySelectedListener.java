/*
 * Reacts to a country picked in the registration picker. It writes the dial code into
 * registerCountryCode. When more than four characters have been typed, it checks the typed number
 * again under the new code and sets registerError to a status text, using the same steps as
 * PhoneNumberTextWatcher.
 */
package com.app.wayo.fragments.welcome;

import com.app.wayo.R;
import com.app.wayo.components.CountryPicker;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

class CountrySelectedListener implements CountryPickerListener {
  final PhoneRegisterFragment fragment;
  final CountryPicker picker;

  CountrySelectedListener(PhoneRegisterFragment fragment, CountryPicker picker) {
    this.fragment = fragment;
    this.picker = picker;
  }

  @Override
  public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
    picker.dismiss();

    fragment.registerCountryCode.setText(dialCode);

    // Numbers of four characters or fewer are not parsed; they get the
    // register_invalid_country_code text.
    if (fragment.registerPhone.getText().toString().length() > 4) {
      try {
        String number = fragment.registerPhone.getText().toString();

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        // Drops the first character of the shown code, so "+34" leaves "34" for parseInt.
        String countryCodePicker = fragment.registerCountryCode.getText().toString().
            substring(1, fragment.registerCountryCode.getText().toString().length());
        // Maps the numeric code to a region, for example 34 to "ES". parse uses that region for
        // text typed without a leading '+'.
        String countryCode = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCodePicker));

        Phonenumber.PhoneNumber phoneNumber;

        phoneNumber = phoneUtil.parse(number, countryCode.toUpperCase());

        // This result depends only on length for the region; the IS_POSSIBLE branch then asks
        // isValidNumber for the full pattern check.
        PhoneNumberUtil.ValidationResult result = phoneUtil.isPossibleNumberWithReason(phoneNumber);

        switch (result) {

          case IS_POSSIBLE:
            if (phoneUtil.isValidNumber(phoneNumber)) {
              fragment.registerError.setText(fragment.getString(R.string.register_step_4));
            } else {
              fragment.registerError.setText(fragment.getString(R.string.register_non_valid_phone));
            }
            break;
          case INVALID_COUNTRY_CODE:
            fragment.registerError.setText(fragment.getString(R.string.register_non_valid_phone));
            break;
          case TOO_SHORT:
            fragment.registerError.setText(fragment.getString(R.string.register_invalid_country_code));
            break;
          case TOO_LONG:
            fragment.registerError.setText(fragment.getString(R.string.register_non_valid_phone));
            break;

        }

      } catch (NumberParseException e) {
        // parse throws NumberParseException for text it cannot read as a number; the invalid-phone
        // text is shown and the trace logged.
        fragment.registerError.setText(fragment.getString(R.string.register_non_valid_phone));
        e.printStackTrace();
      }
    } else {
      fragment.registerError.setText(fragment.getString(R.string.register_invalid_country_code));
    }
  }
}
