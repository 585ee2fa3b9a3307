/*
 * Tests LocationService with shadowed location, alarm and battery services. signedIn stores a
 * user's token and Digits phone, start launches the service, and fix injects a GPS location. The
 * assertions read positions the server received, positions kept in Realm, and the interval of the
 * single GPS request. setUp sends a sticky battery broadcast at 80 of 100, which is why sent
 * positions carry battery 80. The main looper is idled after starts and broadcasts so the
 * service's handlers have run before each check.
 */
package com.app.wayo.services.broadcast;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.WayoApplication;
import com.app.wayo.entities.database.RealmPosition;
import com.app.wayo.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private StubServer server;
    private Application app;
    private SharedPreferencesManager prefs;
    private ShadowLocationManager locations;
    /**
     * Counts the locations injected so far; fix uses it to space their elapsed-time stamps.
     */
    private int fixes;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        prefs = new SharedPreferencesManager(app);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The broadcast is sticky, so a receiver the service registers later for
        // ACTION_BATTERY_CHANGED still gets this level.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** B1: fixes from the location provider reach the server as positions. */
    @Test
    public void fixesReachTheServerAsPositions() throws Exception {
        StubServer.User me = signedIn();
        start();

        fix(40.4168, -3.7038);
        // Upload is asynchronous, so the test waits for the first position on the server before
        // comparing coordinates within 1e-9.
        TestServer.await(() -> me.positions.size() == 1);
        assertEquals(40.4168, me.positions.get(0).lat, 1e-9);
        assertEquals(-3.7038, me.positions.get(0).lng, 1e-9);
        assertEquals(80, me.positions.get(0).battery);
    }

    @Test
    public void positionsAreKeptWhileTheServerIsDownAndSentWhenItIsBack() throws Exception {
        StubServer.User me = signedIn();
        start();

        server.down = true;
        fix(41.3851, 2.1734);
        // While the server is down, the position is written to the Realm RealmPosition table
        // instead of being lost.
        TestServer.await(() -> stored().size() == 1);
        server.down = false;

        fix(41.40, 2.19);
        // The kept position is dropped once the server has answered.
        TestServer.await(() -> me.positions.size() == 2 && stored().isEmpty());
        for (StubServer.Pos position : me.positions) {
            assertEquals(80, position.battery);
        }
        // The position kept during the outage is first in the server's list, ahead of the newer
        // one.
        assertEquals(41.3851, me.positions.get(0).lat, 1e-9);
    }

    @Test
    public void aRefusedTokenKeepsTheFixAndAMissingOneSignsInAgain() throws Exception {
        StubServer.User me = signedIn();
        // The server does not know this token, so the upload is refused: the position stays in
        // Realm and none reaches the server.
        TestDevice.storeToken("expired");
        start();

        fix(43.2630, -2.9350);
        TestServer.await(() -> stored().size() == 1);
        assertTrue(me.positions.isEmpty());

        // With an empty token, the service signs in again with the stored Digits phone. The wait
        // ends when the newly stored token maps to this user. The listener count then shows there
        // is still exactly one GPS listener.
        TestDevice.storeToken("");
        fix(43.27, -2.94);
        TestServer.await(() -> me.id.equals(server.tokens.get(prefs.readPreference("shared_preferences_token", ""))));
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void aFollowPushSetsTheFullRateUntilTheAlarmRestoresTheSettings() throws Exception {
        StubServer.User me = signedIn();
        StubServer.User follower = TestServer.newUser("Fede");
        TestServer.group("Familia", me, follower);
        start();
        // 60000 ms is the interval in the background without a follow; 3000 ms is the full rate
        // the other tests switch to.
        assertEquals(60000, gpsInterval());

        // Another member of the group asks to follow. Delivering the resulting push makes the
        // service schedule an alarm, which is awaited before the raised rate is read.
        TestServer.postToApi("User/Follow", "AuthToken", server.tokenFor(follower), "UserId", me.id, "Follow", true);
        TestDevice.deliverPushes(me);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        TestServer.await(() -> alarms.peekNextScheduledAlarm() != null);
        assertEquals(3000, gpsInterval());
        // The app going to the background keeps the full rate of the follow.
        WayoApplication.getInstance().activityStarted();
        WayoApplication.getInstance().activityStopped();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, gpsInterval());
        // The alarm must fire about FOLLOW_MINUTES after now, within one minute. If FOLLOW_MINUTES
        // were 10, left would have to lie between 540000 and 660000 ms.
        long left = alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertEquals(StubServer.FOLLOW_MINUTES * 60000L, left, 60000);

        // Sending the alarm's PendingIntent directly runs what the alarm would do, and the
        // interval must drop back to 60000.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, gpsInterval());
    }

    @Test
    public void theRateFollowsTheForegroundAndTheBattery() throws Exception {
        signedIn();
        start();

        // activityStarted and activityStopped move the app into and out of the foreground, which
        // switches the GPS interval between 3000 and 60000.
        WayoApplication.getInstance().activityStarted();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, gpsInterval());
        WayoApplication.getInstance().activityStopped();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, gpsInterval());

        // Low power asks the network provider alone, until the phone is plugged in.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        // After ACTION_BATTERY_LOW no GPS request remains and exactly one network request exists.
        // ACTION_POWER_CONNECTED then brings back the single GPS request at 60000.
        assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(1, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, gpsInterval());
    }

    /** B3: the service starts again after boot and after it is killed. */
    @Test
    public void bootAndResurrectStartTheServiceAgain() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // ACTION_BOOT_COMPLETED alone must start LocationService, with no user signed in.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        start();
        shadowOf(app).clearStartedServices();
        // After device.close and idling, LocationService must have been started again, so the
        // service's stop leads to its restart.
        device.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Only stored credentials are set up, the token and the Digits country code and phone, without
     * opening any screen.
     */
    private StubServer.User signedIn() {
        StubServer.User user = TestServer.newUser("Ana");
        TestDevice.storeToken(server.tokenFor(user));
        TestDevice.storeDigitsCredentials(user.countryCode, user.phone);
        return user;
    }

    private void start() {
        device.startLocationService();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(12);
        location.setTime(System.currentTimeMillis());
        // Each fix comes two minutes after the last, past the interval the updates were asked at.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + TimeUnit.MINUTES.toNanos(2 * ++fixes));
        // The second location, for example, is stamped four minutes ahead of the current elapsed
        // clock, so two locations are never closer than two minutes.
        locations.simulateLocation(location);
    }

    private long gpsInterval() {
        List<android.location.LocationRequest> requests = locations.getLocationRequests(LocationManager.GPS_PROVIDER);
        // Requiring exactly one GPS request means a duplicate registration fails the test here.
        assertEquals(1, requests.size());
        return requests.get(0).getIntervalMillis();
    }

    private List<RealmPosition> stored() {
        // Reads the positions still kept in Realm's default instance; empty means each kept
        // position was delivered.
        return Realm.getDefaultInstance().where(RealmPosition.class).findAll();
    }
}
