/*
 * Runs the walker's location service under Robolectric against the shared test server and checks
 * which notices a watcher gets as simulated GPS fixes cross one 200-unit place. Each test calls
 * monitor() first. It makes new users and a place, adds an in/out alert, stores the walker's
 * token, starts the service and waits until the place id is stored under geofence_ids. fix()
 * advances the main looper's virtual clock before each fix, so every fix arrives past the
 * service's update interval. The alert and notice lists are read or changed under the server's
 * lock.
 */
package com.app.wayo.services.geofence;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.entities.httpRequest.places.AlertRequest;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * P4: LocationService loads the user's monitored places into GeofencingManager; fixes handed to
 * the location stand-in cross the fences and GeofenceEventBroadcastReceiver sends the alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofencingManagerTest {

    /**
     * Only latitude differs between fixes: 0.01 degree of latitude is about 1.1 km, well outside
     * the radius, and 0.0005 is about 55 m, inside it.
     */
    private static final double LNG = 2.1774;

    @Rule
    public final TestDevice device = new TestDevice();

    private StubServer server;
    private StubServer.User walker, watcher;
    private StubServer.Place place;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        context = RuntimeEnvironment.getApplication();
        // GPS is enabled so that fixes made on that provider in fix() reach listeners registered
        // for it.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Walker is watched at a place at lat (each test its own, the geofencing stand-in is shared). */
    private void monitor(double lat) throws Exception {
        walker = TestServer.newUser("Walker");
        watcher = TestServer.newUser("Watcher");
        place = TestServer.place(TestServer.group("Family", watcher, walker), watcher, "School", null, lat, LNG, 200);
        // The server is shared, so its alert list is changed under its lock, as noticeTypes()
        // reads notices.
        synchronized (server) {
            StubServer.Alert alert = new StubServer.Alert();
            alert.watcher = watcher.id;
            alert.target = walker.id;
            alert.placeId = place.id;
            // Both entering and leaving are watched, so both transitions can produce a notice.
            alert.in = true;
            alert.out = true;
            server.alerts.add(alert);
        }
        // The token is stored before the service starts, so the service talks to the server as the
        // walker.
        TestDevice.storeToken(server.tokenFor(walker));
        device.startLocationService();
        // Ids are stored each followed by a comma, so one fence gives exactly "id,"; fixes sent
        // before this would not be checked against it.
        TestServer.await(() -> new SharedPreferencesManager(context).readPreference("geofence_ids", "")
                .equals(place.id + ","));
    }

    @Test
    public void enteringAndLeavingAMonitoredPlaceSendsBothAlerts() throws Exception {
        monitor(41.39);

        fix(41.40, LNG);          // outside: the first fix only places the device
        fix(41.3905, LNG);        // inside: DWELL after the loitering delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The test waits for the first notice before the next fix, so the notices arrive in a
        // fixed order.
        TestServer.await(() -> noticeTypes().contains(9));
        fix(41.40, LNG);          // outside again: EXIT
        TestServer.await(() -> noticeTypes().contains(10));

        // Exactly two notices in this order: the first outside fix and the entry itself add none.
        assertEquals(Arrays.asList(9, 10), noticeTypes());
    }

    @Test
    public void aPlaceNoLongerWatchedNoLongerAlerts() throws Exception {
        monitor(45.00);
        // The watcher switches the alerts off; the server pushes the removal to the walker's phone.
        ServicesFactory.getInstance().getPlacesService()
                .setAlert(new AlertRequest(server.tokenFor(watcher), place.id, walker.id, false, false)).execute();
        TestDevice.deliverPushes(walker);
        // Restarts the service with the intent the pushed message started, so it reloads the
        // walker's places.
        device.locationService.withIntent(shadowOf((Application) context).getNextStartedService()).startCommand(0, 1);
        // The default "x" keeps a missing key from passing; the wait ends only once an empty list
        // is written.
        TestServer.await(() -> new SharedPreferencesManager(context).readPreference("geofence_ids", "x").isEmpty());
        // Marks the log, so only requests made after the alert was removed are checked.
        int requests = server.log.size();

        // The same outside, inside, outside walk as the first test: 45.01 is about 1.1 km away,
        // 45.0005 about 55 m.
        fix(45.01, LNG);
        fix(45.0005, LNG);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        fix(45.01, LNG);

        // Any ActivateAlert request after the mark fails the test, with that log line as the
        // message.
        for (String line : server.log.subList(requests, server.log.size())) {
            assertFalse(line, line.contains("Place/ActivateAlert"));
        }
    }

    private void fix(double lat, double lng) {
        // Past the service's update interval, so the location stand-in hands the fix on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // An accuracy of 5 m, far below the radius, keeps each fix clearly on one side of the
        // edge.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Runs the callbacks the fix posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Copies the types under the lock, so the caller gets a snapshot that later notices don't
     * change.
     */
    private List<Integer> noticeTypes() {
        synchronized (server) {
            List<Integer> types = new ArrayList<>();
            for (StubServer.Notice n : watcher.notices) {
                types.add(n.type);
            }
            return types;
        }
    }
}
