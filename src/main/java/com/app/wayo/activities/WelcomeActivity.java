/*
 * Runs the welcome wizard that signs a user up or logs them in, then opens the home screen. Two
 * sets of steps share one content area: the name, phone, picture and result fragments at indexes 0
 * to 3, and a classic set of Register1 to Register5 plus login at indexes 1 to 6. replaceFrament
 * swaps the shown fragment, sets which buttons are visible and records the index in
 * currentFragment, while the classic flag picks which array that index refers to. The phone step
 * authenticates with Digits and sends the OAuth Echo headers to the backend; the classic steps
 * collect their data through the setters and send it with registerUser or loginUser. Every 200
 * answer goes through keepSession, which stores the session globally, in preferences and in Realm,
 * and launchHome later reads that global data.
 */
package com.app.wayo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wayo.R;
import com.app.wayo.components.ButtonMontserratRegular;
import com.app.wayo.entities.database.RealmSOSContact;
import com.app.wayo.entities.httpRequest.users.DigitsLoginRequest;
import com.app.wayo.entities.httpRequest.users.LoginRequest;
import com.app.wayo.entities.httpResponse.users.ActiveUserSOS;
import com.app.wayo.entities.httpResponse.users.DigitsLoginResponse;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.entities.httpResponse.users.SOSContact;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.fragments.welcome.LoginFragment;
import com.app.wayo.fragments.welcome.LoginFragment_;
import com.app.wayo.fragments.welcome.NameRegisterFragment_;
import com.app.wayo.fragments.welcome.PhoneRegisterFragment;
import com.app.wayo.fragments.welcome.PhoneRegisterFragment_;
import com.app.wayo.fragments.welcome.PictureRegisterFragment;
import com.app.wayo.fragments.welcome.PictureRegisterFragment_;
import com.app.wayo.fragments.welcome.Register1Fragment;
import com.app.wayo.fragments.welcome.Register1Fragment_;
import com.app.wayo.fragments.welcome.Register2Fragment;
import com.app.wayo.fragments.welcome.Register2Fragment_;
import com.app.wayo.fragments.welcome.Register3Fragment;
import com.app.wayo.fragments.welcome.Register3Fragment_;
import com.app.wayo.fragments.welcome.Register4Fragment;
import com.app.wayo.fragments.welcome.Register4Fragment_;
import com.app.wayo.fragments.welcome.Register5Fragment;
import com.app.wayo.fragments.welcome.Register5Fragment_;
import com.app.wayo.fragments.welcome.RegisterFragment;
import com.app.wayo.fragments.welcome.ResultRegisterFragment;
import com.app.wayo.fragments.welcome.ResultRegisterFragment_;
import com.app.wayo.listeners.ContactInSOSEvent;
import com.app.wayo.listeners.WinCreditsEvent;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.AuthConfig;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsOAuthSigning;
import com.digits.sdk.android.DigitsSession;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.yalantis.ucrop.UCrop;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends ActivityLifeCycle {

    /**
     * Length of mFragments, so it covers indexes 0 to 3 only; higher indexes are valid only while
     * classic is true and mClassicFragments is used.
     */
    private static final int MAX_FRG = 4;
    /**
     * Step indexes for mFragments and currentFragment. Indexes 1 to 3 are shared with Register1 to
     * Register3, so their meaning depends on the classic flag.
     */
    public static final int REGISTER_FRAGMENT_NAME = 0;
    public static final int REGISTER_FRAGMENT_DIGITS = 1;
    public static final int REGISTER_FRAGMENT_PICTURE = 2;
    public static final int REGISTER_FRAGMENT_RESULT = 3;
    /**
     * The login step. It leads into the classic steps, Register1..5 at 1..5, which keep their own
     * indexes until the flow comes back to REGISTER_FRAGMENT_NAME.
     */
    public static final int REGISTER_FRAGMENT_LOGIN = 6;
    public static final String PARAM_COUNTRY_CODE = "param_country_code";
    public static final String PARAM_PHONE = "param_phone";
    public static final String PARAM_PASSWORD = "param_password";
    public static final String PARAM_FROM_TOKEN_INVALID = "param_from_token_invalid";
    public static final String PARAM_GO_TO_LOGIN = "param_go_to_login";
    /**
     * The login fields start from the intent and can be replaced through the setters; loginUser
     * sends them as they are at that moment.
     */
    @Extra(PARAM_COUNTRY_CODE)
    int loginCountryCode = 0;
    @Extra(PARAM_PHONE)
    String loginPhone = "" ;
    @Extra(PARAM_PASSWORD)
    String loginPassword = "";
    @Extra(PARAM_FROM_TOKEN_INVALID)
    boolean fromTokenInvalidfrom = false;
    @Extra(PARAM_GO_TO_LOGIN)
    boolean goToLogin = false;

    @ViewById
    ImageView backButton;
    @ViewById
    Button btnNext;
    @ViewById
    Button btnUploadPhoto;
    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    TextView skipButton;
    private UsersService service;
    /**
     * The fragment on screen. nextButton, uploadPhoto and onActivityResult dispatch on its type,
     * so it must match currentFragment.
     */
    Fragment contentFragment;
    private RegisterFragment[] mFragments;
    /**
     * Index 0 is null because going to REGISTER_FRAGMENT_NAME turns classic off before this array
     * is read; index 6 holds the login fragment.
     */
    private Fragment[] mClassicFragments;
    /**
     * True from the login step onward, and stays true on indexes 1 to 5 until index 0 is shown
     * again.
     */
    private boolean classic = false;
    /**
     * Kept as a builder so authenticateWithDigits can build a fresh AuthConfig for each attempt.
     */
    private AuthConfig.Builder digitsConfig;
    private int currentFragment = REGISTER_FRAGMENT_NAME;
    private ButtonMontserratRegular mDigitsButton;
    /**
     * phone and mCountryCode are filled either by the Digits callback or through the setters;
     * registerUser and register send them.
     */
    String phone = "";
    int mCountryCode = 0;
    /**
     * Filled through the setters during the classic steps and read only when registerUser builds
     * the request.
     */
    String email = "";
    String password = "";
    String name = "";
    Uri photoUri;
    /**
     * Created at field initialization with the activity as context, before onCreate runs.
     */
    SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);

    /**
     * The two SOS extras are forwarded to home only when both are non-empty.
     */
    @Extra("param_sos_user_id")
    String sosUserId;
    @Extra("param_sos_user_group")
    String sosUserGroup;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts one placeholder entry so outState is never empty when it reaches super.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after the views are bound. mDigitsButton must be found before the first replaceFrament,
     * because the phone and classic branches use it without a null check.
     */
    @SuppressWarnings("unused")
    @AfterViews
    void init() {
        mDigitsButton = (ButtonMontserratRegular) findViewById(R.id.btn_digits);

        // Starts with a blank user; register later reads the name from this global user, not from
        // the name field.
        GlobalDataManager.getInstance().getGlobalData().setUser(new UserData());
        service = ServicesFactory.getInstance().getUsersService();

        // Fragments must exist before replaceFrament reads the arrays.
        initFragments();
        replaceFrament(goToLogin ? REGISTER_FRAGMENT_LOGIN : REGISTER_FRAGMENT_NAME, false, false);

        // The callback lives for the whole activity, and each Digits attempt reports to it.
        final AuthConfig.Builder builder = new AuthConfig.Builder()
                .withAuthCallBack(new AuthCallback() {
                    @Override
                    public void success(final DigitsSession session, String phoneNumber) {
                        PhoneNumberUtil pnu = PhoneNumberUtil.getInstance();
                        try {
                            // With an empty default region, the number must be in international
                            // form with a leading plus; for example "+15551234567" gives national
                            // number 5551234567 and country code 1. Any other form throws
                            // NumberParseException, and the phone button comes back.
                            Phonenumber.PhoneNumber pn = pnu.parse(phoneNumber, "");
                            phone = String.valueOf(pn.getNationalNumber());
                            mCountryCode = pn.getCountryCode();

                            // Signs with the app's Twitter config and the session token to produce
                            // OAuth Echo headers, which the backend can use to check the phone
                            // login itself.
                            TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
                            TwitterAuthToken authToken = session.getAuthToken();

                            DigitsOAuthSigning oauthSigning = new DigitsOAuthSigning(authConfig, authToken);
                            Map<String, String> authHeaders = oauthSigning.getOAuthEchoHeadersForVerifyCredentials();

                            String auth1 = authHeaders.get("X-Auth-Service-Provider");
                            String auth2 = authHeaders.get("X-Verify-Credentials-Authorization");

                            // Both headers are persisted before the request is sent, so they are
                            // kept even if register fails.
                            sharedPreferencesManager.writeIntoPreferences("digits_auth_1", auth1);
                            sharedPreferencesManager.writeIntoPreferences("digits_auth_2", auth2);

                            register(auth1, auth2);
                        } catch (NumberParseException e) {
                            e.printStackTrace();
                            hideLoader(REGISTER_FRAGMENT_DIGITS);
                        }
                    }

                    @Override
                    public void failure(DigitsException error) {
                        // The error is shown only while currentFragment is the phone index. The
                        // loader is hidden whether or not the error is shown.
                        if (currentFragment == REGISTER_FRAGMENT_DIGITS) {
                            ((PhoneRegisterFragment) contentFragment).showError();
                        }
                        hideLoader(REGISTER_FRAGMENT_DIGITS);
                    }
                });

        digitsConfig = builder;
        mDigitsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides every action button so it cannot be tapped again while the number check,
                // Digits authentication and the login request run.
                showLoader();
                // The phone step checks the typed number first; registerWithPhone then opens
                // Digits through authenticateWithDigits.
                ((PhoneRegisterFragment) contentFragment).confirmPhone();
            }
        });
    }

    /**
     * Called by the phone step once the number is accepted. A NullPointerException from Digits
     * ends in a generic toast, and the phone button is shown again.
     */
    public void authenticateWithDigits() {
        try {
            Digits.authenticate(digitsConfig.build());
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(WelcomeActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            hideLoader(REGISTER_FRAGMENT_DIGITS);
        }
    }

    /**
     * The fragments are created once and reused on every visit; the result step is the exception,
     * because replaceFrament builds a new one each time. Slots are filled by constant, not by the
     * order of these lines.
     */
    private void initFragments() {
        mFragments = new RegisterFragment[MAX_FRG];
        mFragments[REGISTER_FRAGMENT_NAME] = new NameRegisterFragment_();
        mFragments[REGISTER_FRAGMENT_DIGITS] = new PhoneRegisterFragment_();
        mFragments[REGISTER_FRAGMENT_RESULT] = new ResultRegisterFragment_();
        mFragments[REGISTER_FRAGMENT_PICTURE] = new PictureRegisterFragment_();
        mClassicFragments = new Fragment[]{null, new Register1Fragment_(), new Register2Fragment_(),
                new Register3Fragment_(), new Register4Fragment_(), new Register5Fragment_(), new LoginFragment_()};
    }

    /**
     * id is a step index and back only picks the direction of the animation. The non-classic
     * branches run first, then the classic block overrides contentFragment and the buttons when
     * classic is on.
     */
    public void replaceFrament(int id, boolean back, boolean animation) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The back button is visible on every step except the name step, which hides it below.
        backButton.setVisibility(View.VISIBLE);
        if (id == REGISTER_FRAGMENT_NAME) {
            contentFragment = mFragments[id];
            backButton.setVisibility(View.GONE);
            skipButton.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
            btnNext.setText(getString(R.string.btn_next));
            if (mDigitsButton != null) {
                mDigitsButton.setVisibility(View.GONE);
            }
        } else if (id == REGISTER_FRAGMENT_DIGITS) {
            contentFragment = mFragments[id];
            skipButton.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
            mDigitsButton.setVisibility(View.VISIBLE);
            btnUploadPhoto.setVisibility(View.GONE);
        } else if (id == REGISTER_FRAGMENT_PICTURE) {
            mDigitsButton.setVisibility(View.GONE);
            contentFragment = mFragments[id];
            skipButton.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
            btnUploadPhoto.setVisibility(View.VISIBLE);
        } else if (id == REGISTER_FRAGMENT_RESULT) {
            // A new result fragment is made on each visit; mFragments[3] is not shown.
            contentFragment = new ResultRegisterFragment_();
            skipButton.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
            btnNext.setText(getString(R.string.register_btn_lets_go));
            btnUploadPhoto.setVisibility(View.GONE);
        }
        // Trace: id 6 sets classic; later ids 1 to 5 keep it true; id 0 clears it. From the
        // non-classic steps, ids 1 to 3 leave it false, so mFragments is used.
        classic = id == REGISTER_FRAGMENT_LOGIN || (classic && id != REGISTER_FRAGMENT_NAME);
        if (classic) {
            // Step 4 (Register4) takes a photo or is skipped; the other classic steps go on with Next.
            contentFragment = mClassicFragments[id];
            // Step 4 shows upload and skip in place of Next.
            skipButton.setVisibility(id == 4 ? View.VISIBLE : View.GONE);
            btnUploadPhoto.setVisibility(id == 4 ? View.VISIBLE : View.GONE);
            btnNext.setVisibility(id == 4 ? View.GONE : View.VISIBLE);
            btnNext.setText(getString(id == REGISTER_FRAGMENT_LOGIN ? R.string.btn_login : R.string.btn_next));
            mDigitsButton.setVisibility(View.GONE);
        }
        if (animation) {
            if (back) {
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        }
        // commitAllowingStateLoss lets this commit run after the state is saved, as it can from
        // network callbacks, without throwing; the cost is that the change may be lost if the
        // activity is recreated.
        fragmentTransaction.replace(R.id.welcome_fragment_content, contentFragment);
        fragmentTransaction.commitAllowingStateLoss();
        // Set last, so the branches above compare the new id against the classic flag and not
        // against the old index.
        currentFragment = id;
    }

    @Override
    public void onBackPressed() {
        // Back steps one index down with the reverse animation. From the first step it leaves the
        // activity; from the login it goes to the first step.
        if (currentFragment == REGISTER_FRAGMENT_LOGIN) {
            // Login has the highest index, so without this branch it would step back to Register5
            // instead of the first step.
            replaceFrament(REGISTER_FRAGMENT_NAME, true, true);
        } else if (currentFragment > REGISTER_FRAGMENT_NAME) {
            // Trace: on classic Register1 (index 1) this shows index 0, which also turns classic
            // off.
            replaceFrament(currentFragment - 1, true, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The back button stays usable while loading.
     */
    public void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
        skipButton.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
        btnUploadPhoto.setVisibility(View.GONE);
        if (mDigitsButton != null) {
            mDigitsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the buttons of the step given, which callers pass explicitly and may differ from
     * currentFragment. For the name step and unknown values, only the progress bar is hidden.
     */
    public void hideLoader(int frg) {
        progressBar.setVisibility(View.GONE);
        switch (frg) {
            case REGISTER_FRAGMENT_NAME:
                break;
            case REGISTER_FRAGMENT_DIGITS:
                if (mDigitsButton != null)
                    mDigitsButton.setVisibility(View.VISIBLE);
                break;
            case REGISTER_FRAGMENT_PICTURE:
                btnUploadPhoto.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.VISIBLE);
                break;
            // On the result step only Next is restored.
            case REGISTER_FRAGMENT_RESULT:
                btnNext.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the progress bar and restores the buttons of the step on screen.
     */
    public void hideLoader() {
        // In classic mode only Next comes back, whatever the classic step is.
        if (classic) {
            progressBar.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
        } else {
            hideLoader(currentFragment);
        }
    }

    @Click(R.id.btnNext)
    public void nextButton() {
        // On the result step Next opens home. On the other steps the fragment's obtainData() must
        // return true before the flow advances. The classic steps check and hand on their own data.
        if (contentFragment instanceof LoginFragment) {
            ((LoginFragment) contentFragment).loginClick();
        } else if (contentFragment instanceof Register1Fragment) {
            ((Register1Fragment) contentFragment).registerClick();
        } else if (contentFragment instanceof Register2Fragment) {
            ((Register2Fragment) contentFragment).nextClick();
        } else if (contentFragment instanceof Register3Fragment) {
            ((Register3Fragment) contentFragment).nextClick();
        } else if (contentFragment instanceof Register5Fragment) {
            // The last classic step sends the registration itself instead of moving forward.
            registerUser();
        } else if (contentFragment instanceof ResultRegisterFragment) {
            launchHome();
        } else if (((RegisterFragment) contentFragment).obtainData()) {
            // Trace: on name (0) a true obtainData moves to phone (1). When register calls this
            // after Digits, phone (1) moves to picture (2).
            currentFragment++;
            replaceFrament(currentFragment, false, true);
        }
    }

    public void launchHome() {
        // Reads the session that keepSession stored; launching before a successful login would
        // send whatever global data is held.
        LoginRegisterResponseV2 data = GlobalDataManager.getInstance().getGlobalData();
        Intent i = new Intent(this, HomeActivity_.class);
        i.putExtra("param_user_data", data.getUser());
        // getGroups must return an ArrayList or null for this cast to succeed.
        i.putParcelableArrayListExtra("param_groups_data", (ArrayList<? extends Parcelable>) data.getGroups());
        i.putExtra("param_selected_group", data.getSelectedGroup());

        // A non-empty SOS end date is both passed to home and persisted. Otherwise an empty string
        // is written to clear any earlier value.
        if (data.getActiveSOS() != null && !StringUtils.isEmptyOrNull(data.getActiveSOS().getEndDate())) {
            i.putExtra("param_active_sos_date", data.getActiveSOS().getEndDate());
            sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_active_sos_time", data.getActiveSOS().getEndDate());
        } else {
            sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_active_sos_time", "");
        }

        if (data.getContactsInSOS() != null && !data.getContactsInSOS().isEmpty()) {
            for (ActiveUserSOS user : data.getContactsInSOS()) {
                // Posted sticky, one event per contact, so subscribers that register after home
                // starts still receive them.
                EventBus.getDefault().postSticky(new ContactInSOSEvent(user));
            }
        }

        // These puts reuse the keys above; Intent keeps the last value for each key, and the share
        // link extra is added here.
        i.putExtra("param_user_data", data.getUser());
        i.putParcelableArrayListExtra("param_groups_data", (ArrayList<? extends Parcelable>) data.getGroups());
        i.putExtra("param_share_position_link", (Parcelable) data.getActiveLink());
        i.putExtra("param_selected_group", data.getSelectedGroup());

        if (!StringUtils.isEmptyOrNull(sosUserId) && !StringUtils.isEmptyOrNull(sosUserGroup)) {
            i.putExtra("param_sos_user_id", sosUserId);
            i.putExtra("param_sos_user_group", sosUserGroup);
        }

        startActivity(i);
        // Finishing removes the welcome screen, so back from home does not return to the wizard.
        finish();
    }

    private void register(String auth1, String auth2) {
        // Read when register is called and captured for the request callback.
        final String name = GlobalDataManager.getInstance().getGlobalData().getUser().getName();

        // Sends the national number and country code parsed from Digits, the device language, the
        // app version code, the platform and the two OAuth Echo headers.
        DigitsLoginRequest requestDigits = new DigitsLoginRequest(mCountryCode, phone, Locale.getDefault().getLanguage(), Utils.getVersionCode(this), "android", auth1, auth2);

        service.loginDigits(requestDigits).enqueue(new Callback<DigitsLoginResponse>() {
            @Override
            public void onResponse(Call<DigitsLoginResponse> call, Response<DigitsLoginResponse> response) {
                if (response != null) {
                    if (response.code() == 200) {
                        // A 200 answer is expected to carry a body with data; keepSession reads
                        // from it.
                        LoginRegisterResponseV2 registerResponse = response.body().getData();

                        keepSession(registerResponse);

                        // Renames the new account with the token just received; this runs
                        // asynchronously while the wizard moves on.
                        updateName(name, registerResponse.getToken());

                        // Advances the phone step to the picture step through obtainData, then
                        // shows the picture buttons.
                        nextButton();
                        hideLoader(REGISTER_FRAGMENT_PICTURE);
                    } else {
                        // Non-200 answers and failures both end with a server error and the phone
                        // button shown again.
                        showSnackBar(getString(R.string.server_error));
                        hideLoader(REGISTER_FRAGMENT_DIGITS);
                    }
                } else {
                    showSnackBar(getString(R.string.server_error));
                    hideLoader(REGISTER_FRAGMENT_DIGITS);
                }
            }

            @Override
            public void onFailure(Call<DigitsLoginResponse> call, Throwable t) {
                showSnackBar(getString(R.string.server_error));
                hideLoader(REGISTER_FRAGMENT_DIGITS);
            }
        });
    }

    /**
     * Keeps a signed-in session: the global data, settings, credit costs, the token, phone and
     * temporary password in preferences, and the SOS contacts in the database.
     */
    private void keepSession(LoginRegisterResponseV2 registerResponse) {
        // Set first, so launchHome and later steps read the new session.
        GlobalDataManager.getInstance().setGlobalData(registerResponse);

        Utils.postSettings(getApplicationContext(), registerResponse.getToken());
        Utils.postCreditsConfiguration(getApplicationContext(), registerResponse.getCreditConfiguration());

        // getCreditsVariation must be non-null. A positive variation is posted sticky so a later
        // screen can announce the credits won.
        if (registerResponse.getCreditsVariation().getCreditVariation() > 0)
            EventBus.getDefault().postSticky(new WinCreditsEvent(registerResponse.getCreditsVariation().getCreditVariation()));

        sharedPreferencesManager.writeIntoPreferences("shared_preferences_token", registerResponse.getToken());
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_temporary_password", registerResponse.getPassword());
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_phone", registerResponse.getUser().getPhone());
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_country_code", registerResponse.getUser().getCountryCode());
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_sos_avatar", registerResponse.getUser().getAvatarUrl());

        // Replaces the stored SOS contacts with the ones in this response.
        saveSOSToDatabse(registerResponse);
    }

    /**
     * Both values go as text/plain multipart parts. On success the returned user replaces the
     * global user; a failure is ignored and keeps the user from the login answer.
     */
    private void updateName(String name, String token) {
        RequestBody requestToken =
                RequestBody.create(
                        MediaType.parse("text/plain"), token);
        RequestBody requestName =
                RequestBody.create(
                        MediaType.parse("text/plain"), name);

        service.updateNameUser(requestToken, requestName).enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {
                if (response.isSuccessful()) {
                    GlobalDataManager.getInstance().getGlobalData().setUser(response.body());
                }
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {

            }
        });

    }

    /**
     * Clears every stored SOS contact in one transaction, then writes each contact in its own
     * transaction. getContactsToSendSOS must be non-null; an empty list leaves the table empty.
     */
    private void saveSOSToDatabse(LoginRegisterResponseV2 data) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RealmSOSContact> results = realm.where(RealmSOSContact.class).findAll();
        realm.beginTransaction();
        results.deleteAllFromRealm();
        realm.commitTransaction();

        for (SOSContact c : data.getContactsToSendSOS()) {

            realm.beginTransaction();
            RealmSOSContact contact = realm.createObject(RealmSOSContact.class);
            contact.setUserId(c.getUserId());
            contact.setName(c.getName());
            contact.setPhone(c.getPhoneNumber());
            contact.setAvatarUrl(c.getAvatarUrl());
            realm.commitTransaction();
        }
        // The Realm instance is opened here and closed here after the last commit.
        realm.close();
    }

    public void showSnackBar(String text) {
        Utils.showSnackBar(coordinatorLayout, text, 0);
    }

    @Click(R.id.btnUploadPhoto)
    void uploadPhoto() {
        // The upload button is visible only on classic step 4 and on the picture step, the two
        // cases handled here.
        if (contentFragment instanceof Register4Fragment) {
            ((Register4Fragment) contentFragment).uploadPhoto();
            return;
        }
        ((PictureRegisterFragment) contentFragment).uploadPhoto();
    }

    @Click(R.id.backButton)
    void backButton() {
        onBackPressed();
    }

    @Click(R.id.skipButton)
    void skipButton() {
        // Moves one index forward without calling obtainData: picture (2) goes to result (3), and
        // classic step 4 goes to step 5.
        replaceFrament(currentFragment + 1, false, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Crop results are handled by the current fragment
        if (requestCode == UCrop.REQUEST_CROP) {
            // The crop was started for the fragment on screen, so it gets the result directly.
            contentFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Logs in with the phone, country code and password of the login step.
     */
    public void loginUser() {
        showLoader();
        // The arguments are phone, device language, password, country code, app version code and
        // platform, taken from the login fields.
        LoginRequest request = new LoginRequest(loginPhone, Locale.getDefault().getLanguage(), loginPassword,
                loginCountryCode, Utils.getVersionCode(this), "android");
        loginAndGoHome(service.loginV2(request));
    }

    /**
     * Registers the account of the classic steps: their phone, email, password, name and, when
     * one was cropped, the photo.
     */
    private void registerUser() {
        showLoader();
        MediaType text = MediaType.parse("text/plain");
        MultipartBody.Part avatar = null;
        // The photo is optional. The Uri must point to a local file path, and the file is sent as
        // the "Avatar" part with an image media type.
        if (photoUri != null) {
            File file = new File(photoUri.getPath());
            avatar = MultipartBody.Part.createFormData("Avatar", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        // Every field is sent as a text/plain part; for example, country code 1 is sent as "1".
        loginAndGoHome(service.registerBySteps(RequestBody.create(text, String.valueOf(mCountryCode)),
                RequestBody.create(text, phone), RequestBody.create(text, Locale.getDefault().getLanguage()),
                RequestBody.create(text, "android"), RequestBody.create(text, name), RequestBody.create(text, email),
                RequestBody.create(text, password), avatar));
    }

    /**
     * 200 keeps the session as register() does and opens home; 401 tells that the phone or the
     * password is wrong; any other code or a failure is a server error. On an error the step's
     * buttons come back.
     */
    private void loginAndGoHome(Call<LoginRegisterResponseV2> call) {
        call.enqueue(new Callback<LoginRegisterResponseV2>() {
            @Override
            public void onResponse(Call<LoginRegisterResponseV2> call, Response<LoginRegisterResponseV2> response) {
                // A 200 answer is expected to carry a body, since keepSession and launchHome read
                // it.
                if (response.code() == 200) {
                    keepSession(response.body());
                    launchHome();
                } else {
                    // hideLoader picks the buttons by the classic flag, so the classic steps get
                    // Next back.
                    hideLoader();
                    showSnackBar(getString(response.code() == 401 ? R.string.login_error_credentials : R.string.server_error));
                }
            }

            @Override
            public void onFailure(Call<LoginRegisterResponseV2> call, Throwable t) {
                hideLoader();
                showSnackBar(getString(R.string.server_error));
            }
        });
    }

    /**
     * Accessors for the step data. loginUser, registerUser and register read these fields at the
     * moment their request is built.
     */
    public String getLoginPhone() {
        return loginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        this.loginPhone = loginPhone;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public int getLoginCountryCode() {
        return loginCountryCode;
    }

    public void setLoginCountryCode(int loginCountryCode) {
        this.loginCountryCode = loginCountryCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(int countryCode) {
        this.mCountryCode = countryCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    /**
     * This flag comes from the intent and is read only through these accessors.
     */
    public boolean isFromTokenInvalidfrom() {
        return fromTokenInvalidfrom;
    }

    public void setFromTokenInvalidfrom(boolean fromTokenInvalidfrom) {
        this.fromTokenInvalidfrom = fromTokenInvalidfrom;
    }
}
