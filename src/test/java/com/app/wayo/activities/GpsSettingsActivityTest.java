package com.app.wayo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.provider.Settings;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.utils.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GpsSettingsActivityTest {

    private HomeFlow flow;
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        locationManager = Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        flow = new HomeFlow("60014100");
    }

    @After
    public void tearDown() {
        flow.close();
    }

    /** Picks the row on the screen that the GPS settings row opens; returns the row's label. */
    private static String choose(Activity gps, int settingsRow, int choice, int label) throws Exception {
        gps.findViewById(settingsRow).performClick();
        Activity screen = HomeFlow.open(gps);
        screen.findViewById(choice).performClick();
        ShadowLooper.idleMainLooper();
        HomeFlow.back(gps, screen);
        return ((TextView) gps.findViewById(label)).getText().toString();
    }

    @Test
    public void settingsChosenFromHomeReachLocationService() throws Exception {
        HomeActivity_ home = flow.home.get();
        home.findViewById(R.id.nav_settings).performClick();
        flow.home.pause();
        Activity settings = HomeFlow.open(home);
        flow.home.stop();
        settings.findViewById(R.id.settings_gps).performClick();
        Activity gps = HomeFlow.open(settings);

        assertEquals("Low", choose(gps, R.id.settings_gps_accuracy, R.id.subsettings_gps_accuracy_low, R.id.settingsAccuracyValue));
        assertEquals("30 minutes", choose(gps, R.id.settings_gps_interval, R.id.subsettings_gps_interval_10, R.id.settingsIntervalValue));
        assertEquals("1 km", choose(gps, R.id.settings_gps_distance, R.id.subsettings_gps_distance_7, R.id.settingsDistanceValue));
        gps.onBackPressed();
        HomeFlow.back(settings, gps);
        settings.onBackPressed();
        flow.home.restart().start();
        HomeFlow.back(home, settings);
        flow.home.resume();
        ShadowLooper.idleMainLooper();

        // Low power asks the network provider alone, every 30 minutes and 1 km.
        assertTrue(locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        List<LocationRequest> requests = locationManager.getLocationRequests(LocationManager.NETWORK_PROVIDER);
        assertEquals(1, requests.size());
        assertEquals(30 * 60 * 1000L, requests.get(0).getIntervalMillis());
        assertEquals(1000f, requests.get(0).getMinUpdateDistanceMeters(), 0f);
    }

    @Test
    public void withGpsOffTheChoiceIsKeptAndTheLocationSettingsOpen() throws Exception {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity gps = Robolectric.buildActivity(GpsSettingsActivity_.class).setup().get();
        gps.findViewById(R.id.settings_gps_interval).performClick();
        Activity interval = HomeFlow.open(gps);
        interval.findViewById(R.id.subsettings_gps_interval_3).performClick();
        ShadowLooper.idleMainLooper();

        Intent locationSettings = Shadows.shadowOf(interval).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, locationSettings.getAction());
        Shadows.shadowOf(interval).receiveResult(locationSettings, Activity.RESULT_CANCELED, null);
        HomeFlow.back(gps, interval);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(interval).getResultCode());
        assertEquals(3, new SharedPreferencesManager(gps).readIntPreference("shared_preferences_gps_interval", 5));
        assertEquals("15 seconds", ((TextView) gps.findViewById(R.id.settingsIntervalValue)).getText().toString());
    }
}
