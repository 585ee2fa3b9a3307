/*
 * Lets the user pick one of seven GPS distance options, stores the chosen number (1 to 7) under
 * the "shared_preferences_gps_distance" preference, and then checks that device location is
 * switched on before closing. init marks the stored option and wires up the rows. Each click saves
 * the new value and connects a fresh Google Play services client. Once connected, onConnected asks
 * the settings API whether a high-accuracy location request can be met. onResult then either
 * closes the screen with RESULT_OK or shows the system prompt, whose outcome onActivityResult
 * turns into the same RESULT_OK close.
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

@EActivity(R.layout.activity_gps_distance_settings)
public class GpsDistanceSettingsActivity extends ActivityLifeCycle
        implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult> {

    /**
     * Request code that links the resolution prompt started in onResult to the check in
     * onActivityResult; both places must use this same value.
     */
    int REQUEST_CHECK_SETTINGS = 100;

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView toolbarTitle;

    /**
     * Seven selectable rows: option n maps to row n and to stored value n, and clicks keep exactly
     * one of them selected.
     */
    @ViewById(R.id.subsettings_gps_distance_1)
    RelativeLayout subsettingsGpsDistance1;
    @ViewById(R.id.subsettings_gps_distance_2)
    RelativeLayout subsettingsGpsDistance2;
    @ViewById(R.id.subsettings_gps_distance_3)
    RelativeLayout subsettingsGpsDistance3;
    @ViewById(R.id.subsettings_gps_distance_4)
    RelativeLayout subsettingsGpsDistance4;
    @ViewById(R.id.subsettings_gps_distance_5)
    RelativeLayout subsettingsGpsDistance5;
    @ViewById(R.id.subsettings_gps_distance_6)
    RelativeLayout subsettingsGpsDistance6;
    @ViewById(R.id.subsettings_gps_distance_7)
    RelativeLayout subsettingsGpsDistance7;

    /**
     * Created in init. onClick depends on it, and that holds because click listeners are attached
     * only at the end of init.
     */
    SharedPreferencesManager sharedPreferencesManager;
    public static final int INCOMPLETE_DATA_REQUEST = 1001;

    /**
     * Replaced on every row click and disconnected in onDestroy; onConnected passes whichever
     * client is current to the settings check.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Built in onClick and read by onConnected when the settings request is assembled.
     */
    protected LocationRequest locationRequest;

    @AfterViews
    void init() {

        sharedPreferencesManager = new SharedPreferencesManager(GpsDistanceSettingsActivity.this);

        // The toolbar serves as the action bar; its built-in title is hidden further down because
        // toolbarTitle shows the text instead.
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getString(R.string.settings_distance_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
        // The up arrow acts like the back button, so leaving by either route behaves the same.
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

        // Falls back to option 2 when nothing is stored yet; a stored value outside 1 to 7 leaves
        // every row unselected.
        int distanceSelected = sharedPreferencesManager.readIntPreference("shared_preferences_gps_distance", 2);
        if (distanceSelected == 1) {
            subsettingsGpsDistance1.setSelected(true);
        } else if (distanceSelected == 2) {
            subsettingsGpsDistance2.setSelected(true);
        } else if (distanceSelected == 3) {
            subsettingsGpsDistance3.setSelected(true);
        } else if (distanceSelected == 4) {
            subsettingsGpsDistance4.setSelected(true);
        } else if (distanceSelected == 5) {
            subsettingsGpsDistance5.setSelected(true);
        } else if (distanceSelected == 6) {
            subsettingsGpsDistance6.setSelected(true);
        } else if (distanceSelected == 7) {
            subsettingsGpsDistance7.setSelected(true);
        }
        // All seven rows share this activity as listener, and onClick tells them apart by view id.
        subsettingsGpsDistance1.setOnClickListener(this);
        subsettingsGpsDistance2.setOnClickListener(this);
        subsettingsGpsDistance3.setOnClickListener(this);
        subsettingsGpsDistance4.setOnClickListener(this);
        subsettingsGpsDistance5.setOnClickListener(this);
        subsettingsGpsDistance6.setOnClickListener(this);
        subsettingsGpsDistance7.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Each case clears every row, selects the clicked one, then saves its number; tapping the
        // fourth row stores 4, which init restores on the next visit.
        switch (view.getId()) {
            case R.id.subsettings_gps_distance_1:
                disableSelecteds();
                subsettingsGpsDistance1.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_distance", 1);
                break;
            case R.id.subsettings_gps_distance_2:
                disableSelecteds();
                subsettingsGpsDistance2.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_distance", 2);
                break;
            case R.id.subsettings_gps_distance_3:
                disableSelecteds();
                subsettingsGpsDistance3.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_distance", 3);
                break;
            case R.id.subsettings_gps_distance_4:
                disableSelecteds();
                subsettingsGpsDistance4.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_distance", 4);
                break;
            case R.id.subsettings_gps_distance_5:
                disableSelecteds();
                subsettingsGpsDistance5.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_distance", 5);
                break;
            case R.id.subsettings_gps_distance_6:
                disableSelecteds();
                subsettingsGpsDistance6.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_distance", 6);
                break;
            case R.id.subsettings_gps_distance_7:
                disableSelecteds();
                subsettingsGpsDistance7.setSelected(true);
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_gps_distance", 7);
                break;
        }

        // Drops the client from any earlier click before a fresh one is built and connected for
        // this choice.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        mGoogleApiClient.connect();

        // connect() returns before the connection exists, and its callbacks run on the main thread
        // after this method ends, so locationRequest is set by the time onConnected reads it.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Clears the selected state of all seven rows so the caller can then mark exactly one.
     */
    private void disableSelecteds() {
        subsettingsGpsDistance1.setSelected(false);
        subsettingsGpsDistance2.setSelected(false);
        subsettingsGpsDistance3.setSelected(false);
        subsettingsGpsDistance4.setSelected(false);
        subsettingsGpsDistance5.setSelected(false);
        subsettingsGpsDistance6.setSelected(false);
        subsettingsGpsDistance7.setSelected(false);
    }


    @Override
    protected void onDestroy() {
        // mGoogleApiClient is still null when no row was ever clicked.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code from the location prompt is not examined: whatever the user chose, the
        // screen reports RESULT_OK and closes.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK, returnIntent);
            onBackPressed();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Carries the high-accuracy request built in onClick, so the check asks whether the device
        // can serve that priority.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Always show the dialog asking to enable location
        builder.setAlwaysShow(true);

        // The check runs asynchronously, and its outcome arrives in onResult on this activity.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(this);
    }

    /**
     * Empty, so a suspended connection leaves the screen open, with the option already saved and
     * no settings check made.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Empty as well: a failed connection also keeps the screen open without any check.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();

        // Status codes other than the three handled below leave the screen open.
        switch (status.getStatusCode()) {
            // Location settings already satisfy the request, so the screen reports RESULT_OK and
            // closes.
            case LocationSettingsStatusCodes.SUCCESS:
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                onBackPressed();
                break;
            // The user can fix the settings: the system prompt opens, and its answer comes back to
            // onActivityResult under REQUEST_CHECK_SETTINGS.
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    status.startResolutionForResult(GpsDistanceSettingsActivity.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
            // The settings cannot be changed from here; the screen still closes with RESULT_OK,
            // exactly as on success.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Intent returnIntent2 = new Intent();
                setResult(Activity.RESULT_OK, returnIntent2);
                onBackPressed();
                break;
        }
    }
}
