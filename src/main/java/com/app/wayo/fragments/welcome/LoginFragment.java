/*
 * Login screen of the welcome flow, built with AndroidAnnotations: @ViewById injects the views,
 * and init runs once they are bound. It pre-fills phone, password and dial code from values kept
 * in WelcomeActivity, and lets the user change the dial code with a CountryPicker. loginClick
 * writes the fields back to the activity and calls loginUser. WelcomeActivity is the shared state,
 * and every method casts getActivity() to it, so the fragment must be hosted there.
 */
package com.app.wayo.fragments.welcome;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.activities.WelcomeActivity;
import com.app.wayo.components.CountryPicker;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_confirm_register)
public class LoginFragment extends Fragment{

  @ViewById(R.id.coordinatorLayout) CoordinatorLayout coordinatorLayout;
  @ViewById TextView loginCountryCode;
  @ViewById LinearLayout loginCountryPicker;
  @ViewById EditText loginPassword;
  @ViewById EditText loginPhone;

  SharedPreferencesManager sharedPreferencesManager;
  LoginRegisterResponseV2 userData;

  @AfterViews void init(){

    //mensaje de que has sido deslogeado
    if(((WelcomeActivity) getActivity()).isFromTokenInvalidfrom())
      ((WelcomeActivity) getActivity()).showSnackBar(getString(R.string.navigation_drawer_close));

    //recuperar teléfono y password guardados
    if(!StringUtils.isEmptyOrNull(((WelcomeActivity) getActivity()).getLoginPhone())){
      // Saved values are restored only when non-empty, so a blank stored phone or password leaves
      // the field as the layout sets it.
      loginPhone.setText(((WelcomeActivity) getActivity()).getLoginPhone());}
    if(!StringUtils.isEmptyOrNull(((WelcomeActivity) getActivity()).getLoginPassword())){
      loginPassword.setText(((WelcomeActivity) getActivity()).getLoginPassword());}

    // Any exception while working out the code leaves "+0" in the field.
    try {

      PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

      //set the country code in the field
      if(((WelcomeActivity) getActivity()).getLoginCountryCode() == 0) {
        // A stored code of 0 is treated as none kept, so the code comes from the user's country.
        // getCountryCodeForRegion returns 0 for a region it does not know, giving "+0".
        loginCountryCode.setText("+" + phoneNumberUtil.getCountryCodeForRegion(Utils.getUserCountry(getActivity())));
      }else{
        loginCountryCode.setText("+" + ((WelcomeActivity) getActivity()).getLoginCountryCode());
      }

    } catch (Exception e){ loginCountryCode.setText("+0");}

  }

  /**
   * Validates the fields, then stores phone, dial code and password in WelcomeActivity so they are
   * set when loginUser runs.
   */
  public void loginClick(){

    // The dial code is stored as an int parsed from the text after its first character, so "+34"
    // becomes 34.
    if(checkData()){

      ((WelcomeActivity) getActivity()).setLoginPhone(loginPhone.getText().toString());
      ((WelcomeActivity) getActivity()).setLoginCountryCode(Integer.parseInt(loginCountryCode.getText().toString().
          substring(1, loginCountryCode.getText().toString().length())));

      ((WelcomeActivity) getActivity()).setLoginPassword(loginPassword.getText().toString());

      ((WelcomeActivity) getActivity()).loginUser();
    }
  }

  /**
   * Returns false and shows a snackbar when the dial code is empty or only "+", or when the phone
   * or password is empty. No format check is made here.
   */
  private boolean checkData(){

    //---------- DATOS OBLIGATORIOS ----------//
    if(StringUtils.isEmptyOrNull(loginCountryCode.getText().toString()) ||
          loginCountryCode.getText().toString().equals("+") ||
          StringUtils.isEmptyOrNull(loginPhone.getText().toString()) ||
          StringUtils.isEmptyOrNull(loginPassword.getText().toString())) {
      ((WelcomeActivity) getActivity()).showSnackBar(getString(R.string.dgts__image_header_description));
      return false;
    } else {

      return true;

    }
  }

  /**
   * Hides the keyboard before the picker opens, so the picker is not covered.
   */
  @Click(R.id.register3_countryPicker) void chooseCountry() {

    Utils.hideKeyboard(loginPhone, getActivity());

    final CountryPicker picker = CountryPicker.newInstance("");
    picker.show(getFragmentManager(), "");
    picker.setListener(new CountryPickerListener() {
      @Override
      public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {

        picker.dismiss();
        // dialCode is written as given; loginClick later drops its first character before parsing.
        loginCountryCode.setText(dialCode);

      }
    });

  }

  /**
   * Moves WelcomeActivity to the fragment at index 1.
   */
  @Click(R.id.register3_registerAccount) void goToRegister(){

    ((WelcomeActivity) getActivity()).replaceFrament(1, false, true);

  }


}
