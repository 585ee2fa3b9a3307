/*
 * Drives the GPS settings screens under Robolectric and checks where the choices lead. The first
 * test goes from Home to Settings to GPS settings and picks accuracy, interval and distance
 * through the choose helper. It then walks back, driving each activity's lifecycle by hand, and
 * reads the location requests registered on the shadow LocationManager. The second test turns the
 * GPS provider off and checks that picking an interval opens the system location settings yet
 * still keeps the choice.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.provider.Settings;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static com.app.wayo.TestDevice.handBackResult;
import static com.app.wayo.TestDevice.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GpsSettingsActivityTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private ShadowLocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        // Shadow of the application's LocationManager; both tests read or change provider state
        // and registered requests through it.
        locationManager = Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // GPS starts enabled so the first test's choices go straight through; the second test
        // turns it off to reach the location settings branch.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.signInToHome(TestServer.newUser("Flow User"));
    }

    /** Picks the row on the screen that the GPS settings row opens; returns the row's label. */
    private static String choose(Activity gps, int settingsRow, Class<? extends Activity> screenType, int choice,
                                 int label) throws Exception {
        // The click starts the sub-screen; open then builds that started activity so its views can
        // be clicked.
        gps.findViewById(settingsRow).performClick();
        Activity screen = open(screenType).get();
        screen.findViewById(choice).performClick();
        // Runs the work the choice posted to the main thread, so the sub-screen has set its result
        // before it is handed back.
        ShadowLooper.idleMainLooper();
        // Delivers the sub-screen's result to the GPS screen, which then refreshes the label read
        // on the next line.
        handBackResult(gps, screen);
        return ((TextView) gps.findViewById(label)).getText().toString();
    }

    @Test
    public void settingsChosenFromHomeReachLocationService() throws Exception {
        HomeActivity_ home = device.home.get();
        home.findViewById(R.id.nav_settings).performClick();
        // Home is paused and stopped by hand while Settings covers it, then restarted, started and
        // resumed on the way back, so the return runs the same lifecycle steps as on a device.
        device.home.pause();
        Activity settings = open(SettingsActivity_.class).get();
        device.home.stop();
        settings.findViewById(R.id.settings_gps).performClick();
        Activity gps = open(GpsSettingsActivity_.class).get();

        assertEquals("Low", choose(gps, R.id.settings_gps_accuracy, GpsAccuracySettingsActivity_.class,
                R.id.subsettings_gps_accuracy_low, R.id.settingsAccuracyValue));
        assertEquals("30 minutes", choose(gps, R.id.settings_gps_interval, GpsIntervalSettingsActivity_.class,
                R.id.subsettings_gps_interval_10, R.id.settingsIntervalValue));
        assertEquals("1 km", choose(gps, R.id.settings_gps_distance, GpsDistanceSettingsActivity_.class,
                R.id.subsettings_gps_distance_7, R.id.settingsDistanceValue));
        gps.onBackPressed();
        handBackResult(settings, gps);
        settings.onBackPressed();
        device.home.restart().start();
        handBackResult(home, settings);
        device.home.resume();
        ShadowLooper.idleMainLooper();

        // Low power asks the network provider alone, every 30 minutes and 1 km.
        assertTrue(locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        List<LocationRequest> requests = locationManager.getLocationRequests(LocationManager.NETWORK_PROVIDER);
        assertEquals(1, requests.size());
        // 30 minutes is 30 × 60 × 1000 = 1,800,000 ms.
        assertEquals(30 * 60 * 1000L, requests.get(0).getIntervalMillis());
        assertEquals(1000f, requests.get(0).getMinUpdateDistanceMeters(), 0f);
    }

    @Test
    public void withGpsOffTheChoiceIsKeptAndTheLocationSettingsOpen() throws Exception {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Built directly with no Home behind it, so only the GPS screen and its interval
        // sub-screen take part.
        Activity gps = Robolectric.buildActivity(GpsSettingsActivity_.class).setup().get();
        gps.findViewById(R.id.settings_gps_interval).performClick();
        Activity interval = open(GpsIntervalSettingsActivity_.class).get();
        interval.findViewById(R.id.subsettings_gps_interval_3).performClick();
        ShadowLooper.idleMainLooper();

        // The interval screen, not the GPS screen, asks for the system location settings when GPS
        // is off.
        Intent locationSettings = Shadows.shadowOf(interval).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, locationSettings.getAction());
        // Cancelling the settings screen models a user who leaves GPS off.
        Shadows.shadowOf(interval).receiveResult(locationSettings, Activity.RESULT_CANCELED, null);
        handBackResult(gps, interval);
        // Even after the cancel, the interval screen finishes with RESULT_OK, and both the stored
        // preference and the label show choice 3.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(interval).getResultCode());
        // The default 5 differs from the expected 3, so a missing write would fail here.
        assertEquals(3, new SharedPreferencesManager(gps).readIntPreference("shared_preferences_gps_interval", 5));
        assertEquals("15 seconds", ((TextView) gps.findViewById(R.id.settingsIntervalValue)).getText().toString());
    }
}
