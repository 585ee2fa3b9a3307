/*
 * Checks the registration phone number after every edit and writes a status text into the
 * fragment's registerError. Only afterTextChanged acts. It reads the dial code from
 * registerCountryCode, maps it to a region, parses the typed text with libphonenumber, and picks a
 * message from the possibility and validity results. CountrySelectedListener runs the same steps
 * when the dial code changes.
 */
package com.app.wayo.fragments.welcome;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.wayo.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

class PhoneNumberTextWatcher implements TextWatcher {
  final PhoneRegisterFragment fragment;

  PhoneNumberTextWatcher(PhoneRegisterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    // getString throws IllegalStateException once the fragment is detached; that is caught here
    // and only logged.
    try {
      // Text of four characters or fewer skips parsing and shows register_invalid_country_code.
      if (s.toString().length() > 4) {
        try {
          String number = s.toString();

          PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

          // The first character of the code text is dropped, so "+34" becomes "34", which maps to
          // region "ES".
          String countryCodePicker = fragment.registerCountryCode.getText().toString().
              substring(1, fragment.registerCountryCode.getText().toString().length());
          String countryCode = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCodePicker));

          Phonenumber.PhoneNumber phoneNumber;

          phoneNumber = phoneUtil.parse(number, countryCode.toUpperCase());

          // Length alone decides this result; an IS_POSSIBLE number is then checked with
          // isValidNumber against the region's number patterns.
          PhoneNumberUtil.ValidationResult result = phoneUtil.isPossibleNumberWithReason(phoneNumber);

          // A result with no case here leaves registerError as it was.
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
              fragment.registerError.setText(fragment.getString(R.string.register_hint_your_password));
              break;

          }

        } catch (NumberParseException e) {
          // Text that cannot be read as a number, such as letters only, shows the invalid-phone
          // text.
          fragment.registerError.setText(fragment.getString(R.string.register_non_valid_phone));
          e.printStackTrace();
        }
      } else {
        fragment.registerError.setText(fragment.getString(R.string.register_invalid_country_code));
      }
    } catch (IllegalStateException e){e.printStackTrace();}
  }
}
