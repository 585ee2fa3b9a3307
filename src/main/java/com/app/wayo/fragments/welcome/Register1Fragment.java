/*
 * Runs the first registration step. It collects a dial code and phone number, checks them as the
 * user types using libphonenumber, and then asks the server whether the number is already
 * registered. init fills the dial code from the user's country, or restores the phone and code
 * kept by WelcomeActivity, and installs a watcher that rewrites registerError on every edit.
 * chooseCountry replaces the dial code and repeats the same check. The public registerClick parses
 * the number, may ask the user to resolve a dial code that conflicts with the number, and passes
 * the result to confirmNumber for the server lookup.
 */
package com.app.wayo.fragments.welcome;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.activities.WelcomeActivity;
import com.app.wayo.components.CountryPicker;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.app.wayo.utils.popups.PopUpFactory;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment(R.layout.dialog_phone)
public class Register1Fragment extends Fragment {

    @ViewById
    RelativeLayout mainContent;
    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    LinearLayout registerCountryPicker;
    @ViewById
    TextView registerCountryCode;
    @ViewById
    EditText registerPhone;
    @ViewById
    TextView registerError;
    /**
     * Header image bound to the dialog_country_code id; it is hidden while the keyboard appears to
     * take screen space.
     */
    @ViewById(R.id.dialog_country_code)
    ImageView registerImage1;

    LoginRegisterResponseV2 registerResponse;

    SharedPreferencesManager sharedPreferencesManager;

    @AfterViews
    void init(){

        // The dial code is derived from the region returned by Utils.getUserCountry.
        // libphonenumber returns 0 for a region it doesn't know, and the catch also writes "+0",
        // so an unknown country shows "+0" either way.
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            registerCountryCode.setText("+" + phoneUtil.getCountryCodeForRegion(Utils.getUserCountry(getContext())));
        } catch (Exception e) {
            registerCountryCode.setText("+0");
            e.printStackTrace();
        }

        registerPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Live checking starts only after more than 4 characters; shorter input shows
                    // the same message as TOO_SHORT. A possible and valid number shows
                    // notification_following_petition. Possible but invalid numbers,
                    // INVALID_COUNTRY_CODE and parse failures share more_than_5_days. TOO_LONG
                    // shows groups. Any other result leaves the text as it was.
                    if (s.toString().length() > 4) {
                        try {
                            String mobileNumber = s.toString();
                            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                            // Drops the first character of the dial code text, e.g. "+34" becomes
                            // "34", which maps to region "ES" for parsing. A code of 0 maps to the
                            // unknown region, so parsing input without a leading "+" fails and
                            // shows more_than_5_days.
                            String substring = registerCountryCode.getText().toString().substring(1, registerCountryCode.getText().toString().length());
                            String countryCodeForRegion = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(substring));
                            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(mobileNumber, countryCodeForRegion.toUpperCase());
                            PhoneNumberUtil.ValidationResult isPossibleNumberWithReason = phoneUtil.isPossibleNumberWithReason(phoneNumber);

                            switch (isPossibleNumberWithReason) {
                                case IS_POSSIBLE:
                                    if (phoneUtil.isValidNumber(phoneNumber)) {
                                        registerError.setText(getString(R.string.notification_following_petition));
                                    } else {
                                        registerError.setText(getString(R.string.more_than_5_days));
                                    }
                                    break;
                                case INVALID_COUNTRY_CODE:
                                    registerError.setText(getString(R.string.more_than_5_days));
                                    break;
                                case TOO_SHORT:
                                    registerError.setText(getString(R.string.groups_moderation_description));
                                    break;
                                case TOO_LONG:
                                    registerError.setText(getString(R.string.groups));
                                    break;
                            }
                        } catch (NumberParseException e) {
                            registerError.setText(getString(R.string.more_than_5_days));
                            e.printStackTrace();
                        }
                    } else {
                        registerError.setText(getString(R.string.groups_moderation_description));
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        // Same keyboard heuristic as in the other register steps: a root view more than 200 dp
        // taller than mainContent hides the header image.
        mainContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            int heightDiff = mainContent.getRootView().getHeight() - mainContent.getHeight();
                            if (heightDiff > Utils.dpToPx(getContext(), 200)) { // if more than 200 dp, it's probably a keyboard...
                                registerImage1.setVisibility(View.GONE);
                            } else {
                                registerImage1.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {

                        }
                    }
                });

        // Restores a phone already kept by the activity, for example when the user returns to this
        // step. The watcher is added first, so setText here also refreshes registerError.
        String phone = ((WelcomeActivity) getActivity()).getPhone();
        int countryCode = ((WelcomeActivity) getActivity()).getCountryCode();
        if (!StringUtils.isEmptyOrNull(phone)) {
            registerPhone.setText(phone);
            registerCountryCode.setText("+" + countryCode);
        }
    }

    /**
     * Hides the keyboard before showing the picker. The listener is set after show because it is
     * only called later, when a country is picked.
     */
    @Click(R.id.register_country_picker)
    void chooseCountry(){
        final CountryPicker picker;
        Utils.hideKeyboard(registerPhone, getContext());
        picker = CountryPicker.newInstance("");
        picker.show(getFragmentManager(), "");
        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                picker.dismiss();
                // The picked dialCode replaces the label directly. The check below removes its
                // first character, the same as the other checks do.
                registerCountryCode.setText(dialCode);
                // Changing the dial code doesn't edit registerPhone, so the watcher won't fire;
                // the same check is repeated here with the new code.
                if(registerPhone.getText().toString().length() > 4) {
                    try {
                        String mobileNumber = registerPhone.getText().toString();
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        String substring = registerCountryCode.getText().toString().substring(1, registerCountryCode.getText().toString().length());
                        String countryCodeForRegion = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(substring));
                        Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(mobileNumber, countryCodeForRegion.toUpperCase());
                        PhoneNumberUtil.ValidationResult isPossibleNumberWithReason = phoneUtil.isPossibleNumberWithReason(phoneNumber);

                        switch (isPossibleNumberWithReason) {
                            case IS_POSSIBLE:
                                if (phoneUtil.isValidNumber(phoneNumber)) {
                                    registerError.setText(getString(R.string.notification_following_petition));
                                } else {
                                    registerError.setText(getString(R.string.more_than_5_days));
                                }
                                break;
                            case INVALID_COUNTRY_CODE:
                                registerError.setText(getString(R.string.more_than_5_days));
                                break;
                            case TOO_SHORT:
                                registerError.setText(getString(R.string.groups_moderation_description));
                                break;
                            case TOO_LONG:
                                registerError.setText(getString(R.string.groups));
                                break;
                        }
                    } catch (NumberParseException e) {
                        registerError.setText(getString(R.string.more_than_5_days));
                        e.printStackTrace();
                    }
                } else {
                    registerError.setText(getString(R.string.groups_moderation_description));
                }
            }
        });
    }

    /**
     * Back navigation is delegated to the host activity.
     */
    @Click(R.id.register_back)
    void backButton(){
        ((WelcomeActivity)getActivity()).onBackPressed();
    }

    /**
     * Hands the phone and dial code to the activity, hides the loader, and switches to step index
     * 2.
     */
    private void register(final String phone, final int countryCode) {
        ((WelcomeActivity) getActivity()).hideLoader();
        ((WelcomeActivity) getActivity()).setPhone(phone);
        ((WelcomeActivity) getActivity()).setCountryCode(countryCode);
        ((WelcomeActivity) getActivity()).replaceFrament(2, false,true);
    }

    /**
     * Example with "+34" selected: typing "612345678" parses to national number 612345678, which
     * equals the text, so confirmNumber(34, "612345678") runs directly. Typing "+33612345678"
     * parses to country 33 and national number 612345678. The text differs and 33 doesn't equal
     * 34, so a conflict popup shows "+33 (FR)".
     */
    public void registerClick(){
        try {
            String countryCode = registerCountryCode.getText().toString().substring(1, registerCountryCode.getText().toString().length());
            String phone = registerPhone.getText().toString();
            // Fewer than 5 characters stops here with a snackbar and no parsing.
            if (phone.length() < 5) {
                ((WelcomeActivity) getActivity()).showSnackBar(getString(R.string.groups_moderation_title));
            } else {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                String countryCodeForRegion = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode));
                final Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phone, countryCodeForRegion.toUpperCase());

                // The text differs from the parsed national number when the user typed a "+"
                // prefix, spaces or other formatting. In that case the normalized national number
                // is what gets confirmed.
                if (!String.valueOf(phoneNumber.getNationalNumber()).equals(phone)) {
                    if (String.valueOf(phoneNumber.getCountryCode()).equals(countryCode)) {
                        confirmNumber(Integer.parseInt(countryCode), String.valueOf(phoneNumber.getNationalNumber()));
                    } else {
                        String countryCodeForRegion2 = phoneUtil.getRegionCodeForCountryCode(phoneNumber.getCountryCode());
                        Bundle bundle = new Bundle();
                        bundle.putString("param1", "+" + String.valueOf(phoneNumber.getCountryCode()) + " (" + countryCodeForRegion2 + ")");
                        final PopUp popUp = PopUpFactory.create(PopUp.Type.REGISTER_CONFLICT_COUNTRY_CODE, bundle);
                        popUp.showPopUp(((AppCompatActivity) getActivity()).getSupportFragmentManager());
                        popUp.setPositiveListener(new PopupClickListener() {
                            @Override
                            public void onClick(View v, DialogFragment dialogFragment) {
                                // Accepting the conflict uses the dial code found in the typed
                                // number, not the one selected in the label.
                                confirmNumber(phoneNumber.getCountryCode(), String.valueOf(phoneNumber.getNationalNumber()));
                                dialogFragment.dismiss();
                            }
                        });
                        // Declining opens a country picker, and the code picked there is confirmed
                        // together with the parsed national number; the label itself is not
                        // updated.
                        popUp.setNegativeListener(new PopupClickListener() {
                            @Override
                            public void onClick(View v, DialogFragment dialogFragment) {
                                final CountryPicker picker = CountryPicker.newInstance(getString(R.string.google_app_id));
                                picker.show(getFragmentManager(), "");
                                picker.setListener(new CountryPickerListener() {
                                    @Override
                                    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                                        picker.dismiss();
                                        confirmNumber(Integer.parseInt(dialCode), String.valueOf(phoneNumber.getNationalNumber()));
                                    }
                                });
                                dialogFragment.dismiss();
                            }
                        });
                    }
                } else {
                    confirmNumber(Integer.parseInt(countryCode), phone);
                }
            }
        } catch (NumberParseException e) {
            // An unknown dial code and other parse errors show different snackbar messages.
            if(e.getErrorType().equals(NumberParseException.ErrorType.INVALID_COUNTRY_CODE)){
                ((WelcomeActivity)getActivity()).showSnackBar(getString(R.string.group_gestion_kick_out_question));
            }else{
                e.printStackTrace();
                ((WelcomeActivity)getActivity()).showSnackBar(getString(R.string.abc_font_family_body_1_material));
            }
        }
    }

    /**
     * Does nothing once the fragment has no context. checkData tests the on-screen fields, not
     * these arguments, so a normalized or re-coded number is still sent as long as both fields
     * hold text.
     */
    private void confirmNumber(final int countryCode, final String phone) {
        if (getContext() != null) {
            if (checkData()) {
                ((WelcomeActivity) getActivity()).showLoader();
                UsersService usersService = ServicesFactory.getInstance().getUsersService();
                Call<Void> request = usersService.checkPhone(phone, countryCode);
                request.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // A response that is not 302, 404 or null shows the same snackbar as a
                        // network failure. Nothing is done once the user has left this step.
                        if (response != null && getContext() != null) {
                            // A 302 keeps the loader up while a popup shows the number. The
                            // positive button hides the loader, opens step 6 and passes the code
                            // and phone to the activity as login data. The negative button
                            // continues registration through register, which also hides the
                            // loader.
                            if (response.code() == 302) {
                                try {
                                    if (getContext() != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("param1", "+" + countryCode + " " + phone);
                                        bundle.putBoolean("param10", false);
                                        final PopUp popUp = PopUpFactory.create(PopUp.Type.REGISTER_DUPLICATED_NUMBER, bundle);
                                        popUp.showPopUp(((AppCompatActivity) getActivity()).getSupportFragmentManager());
                                        popUp.setPositiveListener(new PopupClickListener() {
                                            @Override
                                            public void onClick(View v, DialogFragment dialogFragment) {
                                                dialogFragment.dismiss();
                                                ((WelcomeActivity) getActivity()).hideLoader();
                                                ((WelcomeActivity) getActivity()).replaceFrament(6, false, true);
                                                ((WelcomeActivity) getActivity()).setLoginCountryCode(countryCode);
                                                ((WelcomeActivity) getActivity()).setLoginPhone(phone);
                                            }
                                        });
                                        popUp.setNegativeListener(new PopupClickListener() {
                                            @Override
                                            public void onClick(View v, DialogFragment dialogFragment) {
                                                register(phone, countryCode);
                                                dialogFragment.dismiss();
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (response.code() == 404) {
                                // A 404 continues straight to the next registration step with the
                                // confirmed values.
                                register(phone, countryCode);
                            } else {
                                ((WelcomeActivity) getActivity()).hideLoader();
                                ((WelcomeActivity) getActivity()).showSnackBar(getString(R.string.nav_user_credits));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // A network failure after the user has left this step is ignored;
                        // otherwise it shows the same snackbar as an unexpected response code.
                        if (getContext() != null) {
                            ((WelcomeActivity) getActivity()).hideLoader();
                            ((WelcomeActivity) getActivity()).showSnackBar(getString(R.string.nav_user_credits));
                        }
                    }
                });
            } else {
                ((WelcomeActivity) getActivity()).hideLoader();
                ((WelcomeActivity) getActivity()).showSnackBar(getString(R.string.dgts__image_header_description));
            }
        }
    }

    /**
     * Returns false only when the dial code label or the phone field is empty. A fallback label
     * such as "+0" still counts as filled.
     */
    private boolean checkData() {
        if (StringUtils.isEmptyOrNull(registerCountryCode.getText().toString()) || StringUtils.isEmptyOrNull(registerPhone.getText().toString())) {
            return false;
        }
        return true;
    }
}
