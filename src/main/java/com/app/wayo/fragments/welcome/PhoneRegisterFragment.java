/*
 * First registration step, where the user types a phone number under a dial code. init seeds the
 * code from the user's country and attaches PhoneNumberTextWatcher for live feedback and
 * KeyboardLayoutListener for the header image. confirmPhone parses the number: a matching code
 * goes to savePhoneNumber, which asks the server and hands the answer to PhoneRegisterCallback. A
 * mismatch opens a popup whose listeners either keep the parsed code or let the user pick a new
 * one, and both routes end in savePhoneNumber.
 */
package com.app.wayo.fragments.welcome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.activities.WelcomeActivity;
import com.app.wayo.components.CountryPicker;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.Utils;
import com.app.wayo.utils.popups.PopUpFactory;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_register1)
public class PhoneRegisterFragment extends RegisterFragment {

  //--------------- VIEWS ---------------//
  @ViewById TextView registerError;
  @ViewById TextView registerCountryCode;
  @ViewById EditText registerPhone;
  @ViewById LinearLayout mainContent;
  @ViewById(R.id.welcome_register_image1) ImageView registerImage1;

  //--------------- METHODS ---------------//

  @AfterViews void init(){
    // The dial code starts from the user's country; 0 (unknown) shows "+0".
    registerCountryCode.setText("+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(Utils.getUserCountry(getActivity())));
    // The watcher reads registerCountryCode on each edit, so the code text is set before this
    // line.
    registerPhone.addTextChangedListener(new PhoneNumberTextWatcher(this));
    // Runs on every layout of mainContent, toggling registerImage1 for the keyboard.
    mainContent.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
  }

  /**
   * The picked country replaces the dial code, and CountrySelectedListener checks the typed number
   * again.
   */
  @Click(R.id.register_country_picker) void chooseCountry(){
    CountryPicker picker = CountryPicker.newInstance("");
    picker.show(getFragmentManager(), "");
    picker.setListener(new CountrySelectedListener(this, picker));
  }

  /**
   * Checks the typed number under the chosen dial code. A number that names another country asks
   * which code to keep; otherwise it is saved as parsed.
   */
  public void confirmPhone(){
    try {
      PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
      // substring(1) drops the leading '+', so "+34" gives "34".
      String countryCode = registerCountryCode.getText().toString().substring(1);
      Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(registerPhone.getText().toString(),
          phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode)));
      // The parsed code differs when the user typed an international number, such as "+44…" under
      // "+34". parse keeps 44, so the popup asks which code to use.
      if (String.valueOf(phoneNumber.getCountryCode()).equals(countryCode)) {
        savePhoneNumber(phoneNumber.getCountryCode(), String.valueOf(phoneNumber.getNationalNumber()));
      } else {
        // param1 shows the parsed code and its region, for example "+44 (GB)".
        Bundle bundle = new Bundle();
        bundle.putString("param1", "+" + phoneNumber.getCountryCode() + " ("
            + phoneUtil.getRegionCodeForCountryCode(phoneNumber.getCountryCode()) + ")");
        PopUp popUp = PopUpFactory.create(PopUp.Type.REGISTER_CONFLICT_COUNTRY_CODE, bundle);
        popUp.showPopUp(((AppCompatActivity) getActivity()).getSupportFragmentManager());
        // Both listeners carry the parsed number, so its national part is reused whichever code is
        // kept.
        popUp.setPositiveListener(new ConfirmPhoneClickListener(this, phoneNumber));
        popUp.setNegativeListener(new ChangeCountryClickListener(this, phoneNumber));
      }
    } catch (NumberParseException | NumberFormatException e) {
      // Unparsable text or a non-numeric code shows the invalid-phone text and hides the loader.
      showError();
      ((WelcomeActivity) getActivity()).hideLoader();
    }
  }

  /**
   * Asks the server whether the number is registered; PhoneRegisterCallback takes the answer.
   */
  public void savePhoneNumber(int countryCode, String phone){
    ((WelcomeActivity) getActivity()).showLoader();
    // Country code and phone are copied into the callback so its popups can act on them after this
    // call returns.
    ServicesFactory.getInstance().getUsersService().checkPhone(phone, countryCode)
        .enqueue(new PhoneRegisterCallback(this, countryCode, phone));
  }

  /**
   * Keeps the number in the activity and goes on to the Digits sign-in.
   */
  public void registerWithPhone(String phone, int countryCode){
    ((WelcomeActivity) getActivity()).setPhone(phone);
    ((WelcomeActivity) getActivity()).setCountryCode(countryCode);
    ((WelcomeActivity) getActivity()).authenticateWithDigits();
  }

  @Click(R.id.header_back_button) void backButton(){

    ((WelcomeActivity) getActivity()).onBackPressed();

  }

  /**
   * Shows the invalid-phone text in registerError.
   */
  public void showError(){

    registerError.setText(getString(R.string.register_non_valid_phone));

  }

  /**
   * Moves WelcomeActivity to the fragment at index 3.
   */
  public void nextClick(){
    ((WelcomeActivity) getActivity()).replaceFrament(3, false, true);
  }

  /**
   * Always returns true without collecting anything; the number reaches WelcomeActivity through
   * registerWithPhone.
   */
  @Override
  public boolean obtainData() {
    return true;
  }
}
