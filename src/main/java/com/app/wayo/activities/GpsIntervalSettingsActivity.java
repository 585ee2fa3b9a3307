/*
 * Lets the user pick one of thirteen GPS interval options and saves the choice as a number from 1
 * to 13 under "shared_preferences_gps_interval". After each pick it makes sure device location can
 * serve a high-accuracy request before closing. init restores the saved option, then hands every
 * row to onClick. onClick persists the value and connects a new Google Play services client. The
 * chain then runs onConnected, which starts the settings check, then onResult, which either closes
 * the screen with RESULT_OK or opens the system prompt. That prompt's answer reaches
 * onActivityResult, which closes the screen the same way.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.utils.SharedPreferencesManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The generated AndroidAnnotations subclass inflates activity_gps_interval_settings and injects
 * the annotated views, then calls init; the fields below are null until that injection has run.
 */
@EActivity(R.layout.activity_gps_interval_settings)
public class GpsIntervalSettingsActivity extends ActivityLifeCycle
        implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult> {

    /**
     * Shared by startResolutionForResult in onResult and the comparison in onActivityResult;
     * changing one without the other would stop the prompt's answer from closing the screen.
     */
    int REQUEST_CHECK_SETTINGS = 100;

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView toolbarTitle;

    /**
     * Thirteen option rows: row n corresponds to stored value n, and its selected state drives how
     * the row is drawn.
     */
    @ViewById(R.id.subsettings_gps_interval_1)
    RelativeLayout subsettingsDpsInterval1;

    @ViewById(R.id.subsettings_gps_interval_2)
    RelativeLayout subsettingsDpsInterval2;

    @ViewById(R.id.subsettings_gps_interval_3)
    RelativeLayout subsettingsDpsInterval3;

    @ViewById(R.id.subsettings_gps_interval_4)
    RelativeLayout subsettingsDpsInterval4;

    @ViewById(R.id.subsettings_gps_interval_5)
    RelativeLayout subsettingsDpsInterval5;

    @ViewById(R.id.subsettings_gps_interval_6)
    RelativeLayout subsettingsDpsInterval6;

    @ViewById(R.id.subsettings_gps_interval_7)
    RelativeLayout subsettingsDpsInterval7;

    @ViewById(R.id.subsettings_gps_interval_8)
    RelativeLayout subsettingsDpsInterval8;

    @ViewById(R.id.subsettings_gps_interval_9)
    RelativeLayout subsettingsDpsInterval9;

    @ViewById(R.id.subsettings_gps_interval_10)
    RelativeLayout subsettingsDpsInterval10;

    @ViewById(R.id.subsettings_gps_interval_11)
    RelativeLayout subsettingsDpsInterval11;

    @ViewById(R.id.subsettings_gps_interval_12)
    RelativeLayout subsettingsDpsInterval12;

    @ViewById(R.id.subsettings_gps_interval_13)
    RelativeLayout subsettingsDpsInterval13;

    /**
     * Assigned in init before any listener is attached, so every onClick call finds it ready.
     */
    SharedPreferencesManager sharedPreferencesManager;
    public static final int INCOMPLETE_DATA_REQUEST = 1001;

    /**
     * Holds only the client from the most recent click; earlier ones are disconnected in onClick,
     * and the last one in onDestroy.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Rebuilt on each click; onConnected adds it to the settings request, so it decides which
     * location priority the check tests.
     */
    protected LocationRequest locationRequest;

    @AfterViews
    void init() {

        sharedPreferencesManager = new SharedPreferencesManager(GpsIntervalSettingsActivity.this);

        // Makes the toolbar the action bar, which is why getSupportActionBar() returns it in the
        // lines that follow.
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getString(R.string.settings_interval_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
        // Tapping the back arrow runs the same onBackPressed path that the settings callbacks use
        // to close the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Hides the action bar's own title, since toolbarTitle already shows the interval
            // heading set above.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // With nothing saved yet, option 5 is marked. The chain covers values 1 to 13 only; any
        // other stored number leaves every row unselected until the user taps one.
        int intervalSelected = sharedPreferencesManager.readIntPreference("shared_preferences_gps_interval", 5);
        if (intervalSelected == 1) {
            subsettingsDpsInterval1.setSelected(true);
        } else if (intervalSelected == 2) {
            subsettingsDpsInterval2.setSelected(true);
        } else if (intervalSelected == 3) {
            subsettingsDpsInterval3.setSelected(true);
        } else if (intervalSelected == 4) {
            subsettingsDpsInterval4.setSelected(true);
        } else if (intervalSelected == 5) {
            subsettingsDpsInterval5.setSelected(true);
        } else if (intervalSelected == 6) {
            subsettingsDpsInterval6.setSelected(true);
        } else if (intervalSelected == 7) {
            subsettingsDpsInterval7.setSelected(true);
        } else if (intervalSelected == 8) {
            subsettingsDpsInterval8.setSelected(true);
        } else if (intervalSelected == 9) {
            subsettingsDpsInterval9.setSelected(true);
        } else if (intervalSelected == 10) {
            subsettingsDpsInterval10.setSelected(true);
        } else if (intervalSelected == 11) {
            subsettingsDpsInterval11.setSelected(true);
        } else if (intervalSelected == 12) {
            subsettingsDpsInterval12.setSelected(true);
        } else if (intervalSelected == 13) {
            subsettingsDpsInterval13.setSelected(true);
        }
        // Listeners come last, after the preference manager and the initial selection are in
        // place, and all thirteen rows route to the single onClick below.
        subsettingsDpsInterval1.setOnClickListener(this);
        subsettingsDpsInterval2.setOnClickListener(this);
        subsettingsDpsInterval3.setOnClickListener(this);
        subsettingsDpsInterval4.setOnClickListener(this);
        subsettingsDpsInterval5.setOnClickListener(this);
        subsettingsDpsInterval6.setOnClickListener(this);
        subsettingsDpsInterval7.setOnClickListener(this);
        subsettingsDpsInterval8.setOnClickListener(this);
        subsettingsDpsInterval9.setOnClickListener(this);
        subsettingsDpsInterval10.setOnClickListener(this);
        subsettingsDpsInterval11.setOnClickListener(this);
        subsettingsDpsInterval12.setOnClickListener(this);
        subsettingsDpsInterval13.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        Intent returnIntent = new Intent();
        // Every case follows the same steps: clear all rows, select the tapped one, write its
        // number. Tapping the tenth row, for example, stores 10, and the next init then marks that
        // row.
        switch (view.getId()) {
            case R.id.subsettings_gps_interval_1:
                disableSelecteds();
                subsettingsDpsInterval1.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_interval", 1);
                break;
            case R.id.subsettings_gps_interval_2:
                disableSelecteds();
                subsettingsDpsInterval2.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_interval", 2);
                break;
            case R.id.subsettings_gps_interval_3:
                disableSelecteds();
                subsettingsDpsInterval3.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_interval", 3);
                break;
            case R.id.subsettings_gps_interval_4:
                disableSelecteds();
                subsettingsDpsInterval4.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_interval", 4);
                break;
            case R.id.subsettings_gps_interval_5:
                disableSelecteds();
                subsettingsDpsInterval5.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_interval", 5);
                break;
            case R.id.subsettings_gps_interval_6:
                disableSelecteds();
                subsettingsDpsInterval6.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_interval", 6);
                break;
            case R.id.subsettings_gps_interval_7:
                disableSelecteds();
                subsettingsDpsInterval7.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_interval", 7);
                break;
            case R.id.subsettings_gps_interval_8:
                disableSelecteds();
                subsettingsDpsInterval8.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_interval", 8);
                break;
            case R.id.subsettings_gps_interval_9:
                disableSelecteds();
                subsettingsDpsInterval9.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_interval", 9);
                break;
            case R.id.subsettings_gps_interval_10:
                disableSelecteds();
                subsettingsDpsInterval10.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_interval", 10);
                break;
            case R.id.subsettings_gps_interval_11:
                disableSelecteds();
                subsettingsDpsInterval11.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_interval", 11);
                break;
            case R.id.subsettings_gps_interval_12:
                disableSelecteds();
                subsettingsDpsInterval12.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_interval", 12);
                break;
            case R.id.subsettings_gps_interval_13:
                disableSelecteds();
                subsettingsDpsInterval13.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_interval", 13);
                break;
        }

        // Each click replaces any earlier client with a new connected one; the settings check
        // starts in onConnected.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(GpsIntervalSettingsActivity.this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(GpsIntervalSettingsActivity.this)
                .addOnConnectionFailedListener(GpsIntervalSettingsActivity.this).build();

        // connect() only starts connecting; success is reported later through onConnected, and
        // failure through onConnectionFailed.
        mGoogleApiClient.connect();

        // Assigned after connect() but still inside this main-thread click handler, and connection
        // callbacks run on the main thread only after it returns, so onConnected sees the new
        // request.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    /**
     * Turns the selected state off on all thirteen rows, which lets the caller then select exactly
     * one.
     */
    private void disableSelecteds() {
        subsettingsDpsInterval1.setSelected(false);
        subsettingsDpsInterval2.setSelected(false);
        subsettingsDpsInterval3.setSelected(false);
        subsettingsDpsInterval4.setSelected(false);
        subsettingsDpsInterval5.setSelected(false);
        subsettingsDpsInterval6.setSelected(false);
        subsettingsDpsInterval7.setSelected(false);
        subsettingsDpsInterval8.setSelected(false);
        subsettingsDpsInterval9.setSelected(false);
        subsettingsDpsInterval10.setSelected(false);
        subsettingsDpsInterval11.setSelected(false);
        subsettingsDpsInterval12.setSelected(false);
        subsettingsDpsInterval13.setSelected(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings prompt's answer is handled here, and resultCode is not read: both
        // accepting and declining end in RESULT_OK and closing the screen.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK, returnIntent);
            onBackPressed();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Wraps the high-accuracy request from onClick, so the check asks whether current settings
        // can provide locations at that priority.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Always show the dialog asking to enable location
        builder.setAlwaysShow(true);

        // Uses the freshly connected client; the answer is delivered asynchronously to onResult,
        // since this activity is the callback.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(this);
    }

    @Override
    protected void onDestroy() {
        // Disconnects only the last client built in onClick; if no row was tapped the field is
        // still null and nothing happens.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * No handling: after a suspension, no check starts on its own, and the chosen interval stays
     * saved.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * No handling: when the connection fails, the settings check never runs and the screen stays
     * open until the user leaves it.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

        final Status status = locationSettingsResult.getStatus();

        // Only three status codes are acted on; any other status leaves the screen open without a
        // result.
        switch (status.getStatusCode()) {
            // Location is already usable at the requested accuracy, so the screen sets RESULT_OK
            // and returns to the caller.
            case LocationSettingsStatusCodes.SUCCESS:
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                onBackPressed();
                break;
            // The user can enable location through a system prompt; its answer returns to
            // onActivityResult under REQUEST_CHECK_SETTINGS, which then closes the screen.
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    status.startResolutionForResult(GpsIntervalSettingsActivity.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
            // Location settings cannot be changed on this device; the screen still returns
            // RESULT_OK and closes, the same outcome as success.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Intent returnIntent2 = new Intent();
                setResult(Activity.RESULT_OK, returnIntent2);
                onBackPressed();
                break;
        }
    }
}
