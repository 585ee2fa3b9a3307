/*
 * Runs the app's startup on a chain of callbacks. The installed version is checked with the
 * server, which may ask for an optional or mandatory update. initialConfig then registers for GCM
 * and connects a location client, whose settings check decides when startSplash runs. When
 * launched from a notification, startSplash only checks location settings and finishes; otherwise
 * it logs in with stored Digits credentials, and continueLogin saves the session, rebuilds the
 * local SOS contacts and opens the home screen. The steps share state through the fields userData,
 * fromNotification, sharedPreferencesManager and mGoogleApiClient.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.wayo.R;
import com.app.wayo.entities.database.RealmSOSContact;
import com.app.wayo.entities.httpRequest.users.DigitsLoginRequest;
import com.app.wayo.entities.httpResponse.users.ActiveUserSOS;
import com.app.wayo.entities.httpResponse.users.CheckResponse;
import com.app.wayo.entities.httpResponse.users.DigitsLoginResponse;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.entities.httpResponse.users.SOSContact;
import com.app.wayo.listeners.ContactInSOSEvent;
import com.app.wayo.listeners.SetFullProvidersEvent;
import com.app.wayo.listeners.WinCreditsEvent;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.services.gcm.GCMRegistrationIntentService;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.app.wayo.utils.popups.PopUpFactory;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsOAuthSigning;
import com.digits.sdk.android.DigitsSession;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>
{
    //<editor-fold desc="VARIABLES">
    private static int SPLASH_TIME_OUT = 3000;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @ViewById
    ImageView imgLogo;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    CoordinatorLayout coordinatorLayout;

    @ViewById
    PercentRelativeLayout splashBg;

    /**
     * High-accuracy request that onConnected hands to the settings check; it is built in the same
     * step that starts the client connecting.
     */
    protected LocationRequest locationRequest;
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Created in initialConfig only if absent, then replaced in startSplash and loginWithDigits;
     * continueLogin relies on it being set by the time a login succeeds.
     */
    SharedPreferencesManager sharedPreferencesManager;
    /**
     * Result of a successful login, set here or by DigitsLoginCallback, kept across recreation
     * under STATE_USER and read throughout continueLogin.
     */
    LoginRegisterResponseV2 userData;

    /**
     * When true, startup only checks the location settings, posts a follow event and finishes,
     * with no login. continueInit clears it when the intent was replayed from recents.
     */
    @Extra(PARAM_FROM_NOTIFICATION)
    boolean fromNotification = false;
    /**
     * Id carried by the FOLLOW event that is posted once the location settings are met on the
     * notification path.
     */
    @Extra(PARAM_FOLLOW_ID)
    String followId;

    /**
     * Forwarded to the home screen together with sosUserGroup, and only when both are non-empty.
     */
    @Extra(PARAM_SOS_USER_ID)
    String sosUserId;

    @Extra(PARAM_SOS_USER_GROUP)
    String sosUserGroup;

    /**
     * onActivityResult matches this code to recognise the return from the location settings
     * resolution dialog and from the Settings that the battery-saving popup opens.
     */
    int REQUEST_CHECK_SETTINGS = 100;

    public static final String PARAM_FROM_NOTIFICATION="param_from_notification";
    public static final String PARAM_FOLLOW_ID="param_follow_id";
    public static final String PARAM_SOS_USER_ID="param_sos_user_id";
    public static final String PARAM_SOS_USER_GROUP="param_sos_user_group";

    private String STATE_USER = "state_user";

    public final static int INCOMPLETE_DATA_REQUEST=1001;
    //</editor-fold>

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // May still be null before login; restoring it lets a recreated activity keep the data
        // that continueLogin reads.
        outState.putParcelable(STATE_USER, userData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this only when a saved state exists, so the bundle is non-null here.
        userData = savedInstanceState.getParcelable(STATE_USER);
    }


    //<editor-fold desc="INIT & LOAD DATA">
    @AfterViews
    void init()
    {
        // Any lookup failure falls through to continueInit, so a missing version never blocks
        // startup.
        try
        {
            // Writes the default location preferences before anything else can read them.
            forceLocationPreferences();

            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;

            // The version name is checked with the server; the reply decides between continuing
            // and showing an update popup.
            Call<CheckResponse> response = ServicesFactory.getInstance().getUsersService().checkVersion("android", version);
            response.enqueue(new Callback<CheckResponse>()
            {
                @Override
                public void onResponse(Call<CheckResponse> call, Response<CheckResponse> response)
                {
                    if(response != null)
                    {
                        if(response.code() == 200)
                        {
                            // Status 0 continues, 1 offers an optional update and 2 requires one.
                            // A non-200 code, a null response or a network failure all continue
                            // startup.
                            if(response.body().getStatus() == 0)
                                continueInit();
                            else if(response.body().getStatus() == 1)
                                showRecommendPopup();
                            else if(response.body().getStatus() == 2)
                                showMandatoryPopup();
                        }
                        else
                            continueInit();
                    }
                    else
                        continueInit();
                }

                @Override
                public void onFailure(Call<CheckResponse> call, Throwable t)
                {
                    continueInit();
                }
            });
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            continueInit();
        }
    }

    /**
     * Optional update: accepting opens the store page and ends the process, and declining resumes
     * startup.
     */
    private void showRecommendPopup()
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("param10", false);
        final PopUp popUp = PopUpFactory.create(PopUp.Type.UPDATE_OPTIONAL, bundle);
        if(popUp != null)
        {
            popUp.showPopUp(getSupportFragmentManager());
            popUp.setPositiveListener(new PopupClickListener()
            {
                @Override
                public void onClick(View v, DialogFragment dialog)
                {
                    final String appPackageName = "com.app.wayo";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + appPackageName));
                    startActivity(intent);
                    popUp.dismissPopUp();
                    // The process exits right after launching the store listing, so startup goes
                    // no further.
                    System.exit(0);
                }
            });
            popUp.setNegativeListener(new PopupClickListener()
            {
                @Override
                public void onClick(View v, DialogFragment dialog)
                {
                    // Declining takes the normal path, exactly as a status 0 reply does.
                    continueInit();
                    popUp.dismissPopUp();
                }
            });
        }
    }

    /**
     * Mandatory update: both buttons end the process, so startup only continues on a version the
     * server accepts.
     */
    private void showMandatoryPopup()
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("param10", false);
        final PopUp popUp = PopUpFactory.create(PopUp.Type.UPDATE_MANDATORY, bundle);

        if(popUp != null)
        {
            popUp.showPopUp(getSupportFragmentManager());
            popUp.setPositiveListener(new PopupClickListener()
            {
                @Override
                public void onClick(View v, DialogFragment dialog)
                {
                    final String appPackageName = "com.app.wayo";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + appPackageName));
                    startActivity(intent);
                    popUp.dismissPopUp();
                    System.exit(0);
                }
            });
            popUp.setNegativeListener(new PopupClickListener()
            {
                @Override
                public void onClick(View v, DialogFragment dialog)
                {
                    System.exit(0);
                }
            });
        }
    }

    /**
     * Chooses between the notification path and the normal path; on the normal path a
     * battery-saving warning may come before initialConfig.
     */
    private void continueInit()
    {
        // A launch from recents reuses the original intent, notification extra included. Clearing
        // the flag sends that launch down the normal login path.
        int intentFlags = getIntent().getFlags();
        if((intentFlags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)
        {
            this.fromNotification=false;
        }

        if(fromNotification)
        {
            // On the notification path only the location client is set up: no GCM registration and
            // no battery check.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();

            mGoogleApiClient.connect();

            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        else
        {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // isPowerSaveMode exists only from API 21, hence the version guard; older devices go
            // straight to initialConfig.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager.isPowerSaveMode())
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("param10", false);

                PopUp popUp = PopUpFactory.create(PopUp.Type.BATTERY_SAVING_MODE, bundle);
                popUp.showPopUp(getSupportFragmentManager());

                popUp.setPositiveListener(new PopupClickListener() {
                    @Override
                    public void onClick(View v, DialogFragment dialog) {
                        // System Settings returns through onActivityResult with
                        // REQUEST_CHECK_SETTINGS, where the client is still unbuilt.
                        SplashActivity.this.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), REQUEST_CHECK_SETTINGS);
                        dialog.dismiss();
                    }
                });

                popUp.setNegativeListener(new PopupClickListener() {
                    @Override
                    public void onClick(View v, DialogFragment dialog) {
                        // Ignoring the warning continues startup as if power saving were off.
                        SplashActivity.this.initialConfig();
                        dialog.dismiss();
                    }
                });
            }
            else
                initialConfig();
        }

    }

    /**
     * Registers for GCM and starts the location client; its settings check calls startSplash once
     * it has an answer (onResult, onActivityResult or a failed connection).
     */
    private void initialConfig()
    {

        // Keeps an existing manager instead of replacing it.
        if (sharedPreferencesManager == null)
            sharedPreferencesManager = new SharedPreferencesManager(SplashActivity.this);

        initGCM();

        // Connection outcomes go to onConnected, onConnectionSuspended or onConnectionFailed, and
        // each of them ends in startSplash.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        mGoogleApiClient.connect();

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Final startup step, reached once the location settings are resolved or the client cannot
     * connect.
     */
    private void startSplash()
    {
        if(!fromNotification)
        {
            // Keeps the screen on while the login request is in flight.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            sharedPreferencesManager = new SharedPreferencesManager(this.getApplicationContext());

            // Both values are written by loginWithDigits after a previous login with an active
            // Digits session; an empty string means nothing was stored.
            String digitsAuth1 = sharedPreferencesManager.readPreference("digits_auth_1","");
            String digitsAuth2 = sharedPreferencesManager.readPreference("digits_auth_2","");

            // Both credentials are needed; if either is null or empty, login is skipped and the
            // welcome screen opens.
            if(StringUtils.isEmptyOrNull(digitsAuth1)||StringUtils.isEmptyOrNull(digitsAuth2))
            {
                goToWelcomeActivity();
            }
            else
            {
                loginWithDigits(digitsAuth1,digitsAuth2);
            }
        }
        else
        {
            // Notification path ends here. The extra and the flag are cleared, then the activity
            // closes without logging in.
            this.getIntent().removeExtra(PARAM_FROM_NOTIFICATION);
            this.fromNotification=false;
            this.finish();
        }
    }

    /**
     * Logs in with Digits OAuth echo credentials plus the saved phone, country code, app version
     * and language. The stored auth values passed in are used unless a live session supplies fresh
     * ones.
     */
    void loginWithDigits(String auth1,String auth2)
    {
        // Refresh the stored Digits credentials from the active session, if any
        DigitsSession session = Digits.getActiveSession();

        // With no active session, the values read from preferences are sent unchanged.
        if (session != null)
        {
            TwitterAuthToken authToken = session.getAuthToken();
            TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
            DigitsOAuthSigning oauthSigning = new DigitsOAuthSigning(authConfig, authToken);
            // Builds the OAuth echo headers for verifying credentials; the two headers below
            // become auth1 and auth2.
            Map<String, String> authHeaders = oauthSigning.getOAuthEchoHeadersForVerifyCredentials();

            // Fresh headers overwrite the parameters and are saved, so the next launch starts with
            // them.
            auth1=authHeaders.get("X-Auth-Service-Provider");
            auth2=authHeaders.get("X-Verify-Credentials-Authorization");

            sharedPreferencesManager.writeIntoPreferences("digits_auth_1",auth1);
            sharedPreferencesManager.writeIntoPreferences("digits_auth_2",auth2);
        }

        showLoader();

        sharedPreferencesManager = new SharedPreferencesManager(this);
        // Falls back to 0 and empty strings when nothing was saved. These values travel on to
        // continueLogin, which writes them back.
        final int countryCode = sharedPreferencesManager.readIntPreference("shared_preferences_country_code", 0);
        final String phone = sharedPreferencesManager.readPreference("shared_preferences_phone", "");
        final String password = sharedPreferencesManager.readPreference("shared_preferences_temporary_password", "");
        String language = Locale.getDefault().getLanguage();
        UsersService service = ServicesFactory.getInstance().getUsersService();
        // The app version code and the platform name are sent with the credentials and the device
        // language.
        DigitsLoginRequest request = new DigitsLoginRequest(countryCode,phone,language, Utils.getVersionCode(this),"android",auth1,auth2);

        service.loginDigits(request).enqueue(new Callback<DigitsLoginResponse>()
        {
            @Override
            public void onResponse(Call<DigitsLoginResponse> call, Response<DigitsLoginResponse> response)
            {
                // Only 200 and 401 navigate. Any other code, or a network failure, shows a
                // server-error snackbar and leaves the user on this screen.
                switch (response.code())
                {
                    case 200:
                    {
                        userData = response.body().getData();
                        GlobalDataManager.getInstance().setGlobalData(userData);
                        Utils.postSettings(getApplicationContext(), userData.getToken());
                        Utils.postCreditsConfiguration(getApplicationContext(), userData.getCreditConfiguration());
                        // A sticky event is posted only for a credit gain above zero, so a
                        // subscriber that registers later still gets it.
                        if (userData.getCreditsVariation().getCreditVariation() > 0)
                            EventBus.getDefault().postSticky(new WinCreditsEvent(userData.getCreditsVariation().getCreditVariation()));
                        continueLogin(password,phone,countryCode);
                        break;
                    }
                    // A rejected login falls back to the welcome screen rather than retrying.
                    case 401:
                    {
                        goToWelcomeActivity();
                        break;
                    }
                    default:
                    {
                        Utils.showSnackBar(SplashActivity.this.coordinatorLayout, getString(R.string.server_error), 0);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<DigitsLoginResponse> call, Throwable t)
            {
                Utils.showSnackBar(SplashActivity.this.coordinatorLayout, getString(R.string.server_error), 0);
            }
        });
    }

    /**
     * Needs userData and sharedPreferencesManager set, which a 200 login reply guarantees. It
     * saves the session, replaces the SOS contacts, gathers the extras for the home screen and
     * finishes this activity.
     */
    final void continueLogin(String password,String phone,int countryCode)
    {
        // Token and login inputs are saved so the next startup can log in again.
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_token", userData.getToken());
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_temporary_password",password);
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_phone", phone);
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_country_code", countryCode);
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_sos_avatar", userData.getUser().getAvatarUrl());

        //Update sos contacts.
        Realm realm = Realm.getDefaultInstance();
        // The whole table is cleared in its own transaction, so contacts that the server no longer
        // lists are gone before the new ones are added.
        RealmResults<RealmSOSContact> results = realm.where(RealmSOSContact.class).findAll();
        realm.beginTransaction();
        results.deleteAllFromRealm();
        realm.commitTransaction();

        // Each server contact is created in a separate transaction.
        for (SOSContact c : userData.getContactsToSendSOS())
        {
            realm.beginTransaction();
            RealmSOSContact contact = realm.createObject(RealmSOSContact.class);
            contact.setUserId(c.getUserId());
            contact.setName(c.getName());
            contact.setPhone(c.getPhoneNumber());
            contact.setAvatarUrl(c.getAvatarUrl());
            realm.commitTransaction();
        }
        // Closes the instance opened by getDefaultInstance above.
        realm.close();

        Intent i = new Intent(this, HomeActivity_.class);
        i.putExtra("param_user_data", userData.getUser());
        // putParcelableArrayListExtra takes an ArrayList, hence the cast of the groups list.
        i.putParcelableArrayListExtra("param_groups_data", (ArrayList<? extends Parcelable>) userData.getGroups());
        i.putExtra("param_share_position_link", (Parcelable) userData.getActiveLink());
        i.putExtra("param_selected_group", userData.getSelectedGroup());

        // An SOS counts as active only with a non-empty end date. Otherwise the stored time is
        // reset to an empty string, so no earlier value survives.
        if (userData.getActiveSOS() != null && !StringUtils.isEmptyOrNull(userData.getActiveSOS().getEndDate()))
        {
            i.putExtra("param_active_sos_date", userData.getActiveSOS().getEndDate());
            sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_active_sos_time", userData.getActiveSOS().getEndDate());
        }
        else
            sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_active_sos_time", "");

        // Each contact currently in SOS is posted as a sticky event, so a subscriber registered
        // after this point still receives it.
        if (userData.getContactsInSOS() != null && !userData.getContactsInSOS().isEmpty())
        {
            for (ActiveUserSOS user : userData.getContactsInSOS())
            {
                EventBus.getDefault().postSticky(new ContactInSOSEvent(user));
            }
        }

        // SOS extras from the launching intent are forwarded only as a complete pair.
        if(!StringUtils.isEmptyOrNull(sosUserId)&&!StringUtils.isEmptyOrNull(sosUserGroup))
        {
            i.putExtra(PARAM_SOS_USER_ID, sosUserId);
            i.putExtra(PARAM_SOS_USER_GROUP, sosUserGroup);
        }

        startActivity(i);
        // Finishing removes the splash from the back stack, so Back from the home screen does not
        // return here.
        this.finish();
    }

    final void goToWelcomeActivity()
    {
        // Shared exit for missing or rejected credentials, also used by DigitsLoginCallback.
        Intent intent = new Intent(this,WelcomeActivity_.class);
        startActivity(intent);
        finish();
    }

    void showLoader()
    {
        // Guarded because the view may not be bound when this runs.
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }
    //</editor-fold>

    //<editor-fold desc="ACTIONS">
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // This code covers both returns: from the location resolution dialog and from the Settings
        // opened by the battery popup.
        if (requestCode == REQUEST_CHECK_SETTINGS)
        {
            // Returning from the Settings opened by the battery-saving popup: the location client
            // has not been built yet, so the normal startup configuration runs now.
            if (mGoogleApiClient == null)
            {
                this.initialConfig();
                return;
            }
            // The follow event fires only if the user accepted the location dialog; startSplash
            // runs whatever the result.
            if(this.fromNotification&&resultCode==Activity.RESULT_OK)
            {
                EventBus.getDefault().post(new SetFullProvidersEvent(SetFullProvidersEvent.Type.FOLLOW,this.followId));
            }
            this.startSplash();
        }
    }
    //</editor-fold>

    //<editor-fold desc="IMPLEMENTED METHODS">
    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        // setAlwaysShow(true) makes the resolution dialog appear without its 'never' option.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(this);
    }

    /**
     * A suspended connection is treated like a failure: startup continues without the settings
     * answer.
     */
    @Override
    public void onConnectionSuspended(int i)
    {
        this.startSplash();
    }

    /**
     * Without a client connection the settings cannot be checked, so startup continues anyway.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        this.startSplash();
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult)
    {
        final Status status = locationSettingsResult.getStatus();

        // SUCCESS continues at once. RESOLUTION_REQUIRED shows the system dialog, whose answer
        // arrives in onActivityResult. SETTINGS_CHANGE_UNAVAILABLE continues without a change.
        switch (status.getStatusCode())
        {
            case LocationSettingsStatusCodes.SUCCESS:

                if(this.fromNotification)
                {
                    EventBus.getDefault().post(new SetFullProvidersEvent(SetFullProvidersEvent.Type.FOLLOW, this.followId));
                }
                this.startSplash();
                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try
                {
                    // Continues in onActivityResult with REQUEST_CHECK_SETTINGS.
                    status.startResolutionForResult(SplashActivity.this, REQUEST_CHECK_SETTINGS);
                }
                catch (IntentSender.SendIntentException e)
                {
                    this.startSplash();
                }
                break;

            // The settings cannot be fixed on this device, so startup goes on as is.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                this.startSplash();
                break;

            default:
                break;
        }
    }
    //</editor-fold>

    //<editor-fold desc="AUX METHODS">
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Disconnects only a client that was built and is connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }

    private void initGCM()
    {
        // Starts the GCM registration service only when Play services are available; otherwise it
        // shows a toast. Startup continues either way.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

        if (resultCode != ConnectionResult.SUCCESS)
        {
            // A recoverable error also posts the system notification that lets the user fix Play
            // services.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                Toast.makeText(getApplicationContext(), "Google Play Service is not install/enabled in this device!", Toast.LENGTH_LONG).show();
                GooglePlayServicesUtil.showErrorNotification(resultCode, getApplicationContext());
            }
            else
            {
                Toast.makeText(getApplicationContext(), "This device does not support for Google Play Service!", Toast.LENGTH_LONG).show();
            }

        }
        else
        {
            Intent itent = new Intent(this, GCMRegistrationIntentService.class);
            startService(itent);
        }
    }

    private void forceLocationPreferences()
    {
        final SharedPreferencesManager preferencesManager = new SharedPreferencesManager(this);
        // The flag ensures the defaults are written once, on first run, so later changes to these
        // preferences are not overwritten.
        boolean locationPreferencesStablished = preferencesManager.readPreference("force_location_request_params", false);

        if (!locationPreferencesStablished)
        {
            preferencesManager.writeIntoPreferences("shared_preferences_gps_precision", LocationRequest.PRIORITY_HIGH_ACCURACY);
            preferencesManager.writeIntoPreferences("shared_preferences_gps_interval", 1);
            preferencesManager.writeIntoPreferences("shared_preferences_gps_distance", 1);
            preferencesManager.writeIntoPreferences("force_location_request_params", true);
        }
    }
    //</editor-fold>
}
