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
import com.app.wayo.utils.Utils;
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
 * Settings screen with three GPS accuracy options. A pick is stored as a LocationRequest priority
 * under "shared_preferences_gps_precision", then the device location settings are checked for
 * that priority and the screen closes with RESULT_OK.
 */
@EActivity(R.layout.activity_gps_accuracy_settings)
public class GpsAccuracySettingsActivity extends ActivityLifeCycle
        implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult> {

    int REQUEST_CHECK_SETTINGS = 100;

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView toolbarTitle;

    @ViewById(R.id.subsettings_gps_accuracy_high)
    RelativeLayout subsettingsGpsAccuracyHigh;
    @ViewById(R.id.subsettings_gps_accuracy_medium)
    RelativeLayout subsettingsGpsAccuracyMedium;
    @ViewById(R.id.subsettings_gps_accuracy_low)
    RelativeLayout subsettingsGpsAccuracyLow;

    SharedPreferencesManager sharedPreferencesManager;

    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest locationRequest;

    @AfterViews
    void init() {

        sharedPreferencesManager = new SharedPreferencesManager(GpsAccuracySettingsActivity.this);

        setSupportActionBar(toolbar);
        toolbarTitle.setText(getString(R.string.settings_power_and_accuracy_text));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Older stored constants go through the same migration GpsSettingsActivity applies.
        int gpsPrecision = Utils.migrateLocationRequestPriorityConstants(sharedPreferencesManager.readIntPreference("shared_preferences_gps_precision"
                , LocationRequest.PRIORITY_HIGH_ACCURACY));
        if (gpsPrecision == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            subsettingsGpsAccuracyHigh.setSelected(true);
        } else if (gpsPrecision == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY) {
            subsettingsGpsAccuracyMedium.setSelected(true);
        } else if (gpsPrecision == LocationRequest.PRIORITY_LOW_POWER) {
            subsettingsGpsAccuracyLow.setSelected(true);
        }
        subsettingsGpsAccuracyHigh.setOnClickListener(this);
        subsettingsGpsAccuracyMedium.setOnClickListener(this);
        subsettingsGpsAccuracyLow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        int priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
        switch (view.getId()) {
            case R.id.subsettings_gps_accuracy_high:
                disableSelecteds();
                subsettingsGpsAccuracyHigh.setSelected(true);
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
                break;
            case R.id.subsettings_gps_accuracy_medium:
                disableSelecteds();
                subsettingsGpsAccuracyMedium.setSelected(true);
                priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
                break;
            case R.id.subsettings_gps_accuracy_low:
                disableSelecteds();
                subsettingsGpsAccuracyLow.setSelected(true);
                priority = LocationRequest.PRIORITY_LOW_POWER;
                break;
        }
        // The choice is saved before the location check, so it stays stored whatever that check
        // returns.
        sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_precision", priority);

        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        mGoogleApiClient.connect();

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(priority);
    }

    private void disableSelecteds() {
        subsettingsGpsAccuracyHigh.setSelected(false);
        subsettingsGpsAccuracyMedium.setSelected(false);
        subsettingsGpsAccuracyLow.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK, returnIntent);
            onBackPressed();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Always show the dialog asking to enable location
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();

        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                onBackPressed();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    status.startResolutionForResult(GpsAccuracySettingsActivity.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Intent returnIntent2 = new Intent();
                setResult(Activity.RESULT_OK, returnIntent2);
                onBackPressed();
                break;
        }
    }
}
