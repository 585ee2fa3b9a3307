// Stand-in for the country picker's CountryPickerListener (not served): told which country the
// user picked.
package com.mukesh.countrypicker.interfaces;

public interface CountryPickerListener {

    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
