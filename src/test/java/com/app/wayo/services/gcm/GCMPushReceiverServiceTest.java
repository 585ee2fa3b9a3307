/*
 * Drives GCMPushReceiverService with pushes produced by real API calls to the stub server. A test
 * posts to an endpoint as one user, then deliverPushes hands another user's queued pushes to the
 * receiver. The assertions read posted notifications, sticky EventBus events, started services and
 * shared preferences. receivePush sends a hand-made payload for push types the server never
 * queues. Between setUp and tearDown the test instance subscribes to UpdateProvidersEvent and
 * records each event's type in posted.
 */
package com.app.wayo.services.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Vibrator;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.WayoApplication;
import com.app.wayo.activities.HomeActivity_;
import com.app.wayo.activities.SplashActivity_;
import com.app.wayo.entities.Place;
import com.app.wayo.listeners.ConfirmFollowEvent;
import com.app.wayo.listeners.ContactInSOSEvent;
import com.app.wayo.listeners.GoToSOSUserEvent;
import com.app.wayo.listeners.RemoveTimerAvatar;
import com.app.wayo.listeners.SendRegisterPushEvent;
import com.app.wayo.listeners.UpdateGroupsEvent;
import com.app.wayo.listeners.UpdateNumberNotificationsEvent;
import com.app.wayo.listeners.UpdateProvidersEvent;
import com.app.wayo.services.broadcast.LocationService;
import com.app.wayo.utils.SharedPreferencesManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.deliverPushes;
import static com.app.wayo.TestDevice.pushReceiver;
import static com.app.wayo.TestDevice.receivePush;
import static com.app.wayo.TestServer.getFromApi;
import static com.app.wayo.TestServer.group;
import static com.app.wayo.TestServer.newUser;
import static com.app.wayo.TestServer.postToApi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMPushReceiverServiceTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private StubServer server;
    private Application app;
    private ShadowNotificationManager notifications;
    /**
     * Holds the UpdateProvidersEvent types received during one test, in arrival order. It is
     * compared whole, so an unexpected extra event fails the test.
     */
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Registering in setUp and unregistering in tearDown keeps this instance from collecting
        // events across tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(UpdateProvidersEvent event) {
        // Only the type is kept, so assertions compare against lists of UpdateProvidersEvent.Type.
        posted.add(event.getType());
    }

    /** B2: Splash starts the registration, whose token Home sends to User/RegisterPush. */
    @Test
    public void pushTokenReachesTheServerThroughHome() throws Exception {
        StubServer.User user = newUser("Rosa");
        TestDevice.storeDigitsCredentials(user.countryCode, user.phone);

        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // Once the splash has started its next activity, the registration service it requested is
        // checked. Robolectric does not run started services, so it is then created and given
        // start id 1 by hand.
        TestServer.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildService(GCMRegistrationIntentService.class, registration).create().startCommand(0, 1);
        // The registration ends by leaving a sticky SendRegisterPushEvent with the push token.
        // Home reads it later, so the event must exist before Home opens.
        TestServer.await(() -> EventBus.getDefault().getStickyEvent(SendRegisterPushEvent.class) != null);

        // Home binds LocationService, as the host does.
        device.bindLocationService();
        device.openHome();
        String pushToken = EventBus.getDefault().getStickyEvent(SendRegisterPushEvent.class).getPushToken();
        // The token from the event must arrive as the user's pushToken on the server, sent
        // asynchronously through User/RegisterPush.
        TestServer.await(() -> pushToken.equals(user.pushToken));
    }

    @Test
    public void groupPushesNotifyAndRefreshTheGroups() throws Exception {
        StubServer.User owner = newUser("Olga");
        StubServer.User member = newUser("Mario");
        StubServer.User invited = newUser("Ines");
        StubServer.User asking = newUser("Yago");
        StubServer.Group group = group("Familia", owner, member);
        // Making the group public and moderated means Yago's join request below goes to the owner
        // rather than admitting him.
        group.publicGroup = true;
        group.moderation = true;
        String ownerToken = server.tokenFor(owner);

        // Renaming the group invites Ines (type 0) and tells Mario the group changed (type 15).
        postToApi("Group/Update", "AuthToken", ownerToken, "GroupId", group.id, "Name", "Primos",
                "Moderation", true, "PublicGroup", true, "InvitedUsers", Arrays.asList(invited.phone));
        deliverPushes(invited);
        assertNotification(R.string.notification_group_invide_title, app.getString(R.string.notification_group_invide_description));
        // The invitation also sets the unread count to 1. Notifications are then cancelled, so the
        // check on Mario can tell that no new one was posted.
        assertEquals(1, EventBus.getDefault().getStickyEvent(UpdateNumberNotificationsEvent.class).getUnread());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        deliverPushes(member);
        // The change push posts no notification, only a sticky UpdateGroupsEvent. It is removed
        // here so the next check sees a fresh one.
        assertNull(notifications.getNotification(0));
        assertEquals(group.id, EventBus.getDefault().removeStickyEvent(UpdateGroupsEvent.class).getGroupId());

        // Yago asks to join the moderated group (type 7 to Olga); Olga removes Mario (type 6).
        postToApi("Group/Join", "AuthToken", server.tokenFor(asking), "GroupId", group.id);
        deliverPushes(owner);
        // The moderation text is built from the asker's name and the group's new name, Primos.
        assertNotification(R.string.notification_moderate_group_title, "Yago wants to join Primos");
        assertEquals(group.id, EventBus.getDefault().removeStickyEvent(UpdateGroupsEvent.class).getGroupId());
        postToApi("Group/DeleteUserFromGroup", "AuthToken", ownerToken, "GroupId", group.id, "UserId", member.id);
        deliverPushes(member);
        // The removed member gets a notification and an UpdateGroupsEvent for the group; this last
        // event is only read, not removed.
        assertNotification(R.string.notification_group_kicked_out_title, "You were removed from Primos");
        assertEquals(group.id, EventBus.getDefault().getStickyEvent(UpdateGroupsEvent.class).getGroupId());
    }

    @Test
    public void followPushWithGpsOffAsksToTurnItOn() throws Exception {
        StubServer.User me = newUser("Lola");
        StubServer.User follower = newUser("Paco");
        group("Familia", me, follower);
        // GPS is turned off before the follow request, so the follow push leads to the request to
        // turn it on.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        postToApi("User/Follow", "AuthToken", server.tokenFor(follower), "UserId", me.id, "Follow", true);
        // param2 of the first queued push carries the follow id. It is read before delivery so it
        // can be compared with the notification's extra.
        String followId = me.pushes.get(0).get("param2");
        deliverPushes(me);
        // The notification is posted asynchronously, so the test waits for id 0 to exist.
        TestServer.await(() -> notifications.getNotification(0) != null);

        assertNotification(R.string.notification_following_petition, app.getString(R.string.notification_need_gps));
        // The content intent opens the splash with param_from_notification and the follow id, so
        // the request can be taken up from the notification.
        Intent open = shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity_.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("param_from_notification", false));
        assertEquals(followId, open.getStringExtra("param_follow_id"));
    }

    @Test
    public void followAnswersNotifyAndEndTheFollow() throws Exception {
        StubServer.User me = newUser("Nuria");
        StubServer.User followed = newUser("Tino");
        group("Familia", me, followed);
        String myToken = server.tokenFor(me);
        postToApi("User/Follow", "AuthToken", myToken, "UserId", followed.id, "Follow", true);
        // The followed user accepts with the follow id from their first push. Their pushes are
        // then cleared, so the later delivery to them holds only the stop push.
        postToApi("User/StartFollow", "AuthToken", server.tokenFor(followed), "FollowId", followed.pushes.get(0).get("param2"));
        followed.pushes.clear();

        deliverPushes(me);
        assertNotification(R.string.notification_following_petition, app.getString(R.string.notification_start_follow));
        // The acceptance notifies the follower and leaves a ConfirmFollowEvent naming the followed
        // user.
        assertEquals(followed.id, EventBus.getDefault().getStickyEvent(ConfirmFollowEvent.class).getUserId());

        // The per-user follow flag is set first so the stop push has something to clear. Reading
        // it back with default true and getting false shows it was written false, not removed.
        new SharedPreferencesManager(app).writeIntoPreferences("shared_preferences_user_follow_" + followed.id, true);
        postToApi("User/Follow", "AuthToken", myToken, "UserId", followed.id, "Follow", false);
        deliverPushes(followed);
        // Stopping the follow posts exactly one UpdateProvidersEvent, of type FOLLOW, on the
        // followed user's side.
        assertEquals(Arrays.asList(UpdateProvidersEvent.Type.FOLLOW), posted);
        deliverPushes(me);
        assertNotification(R.string.notification_following_petition, app.getString(R.string.notification_finish_follow));
        assertFalse(new SharedPreferencesManager(app).readPreference("shared_preferences_user_follow_" + followed.id, true));

        // Type 5 is not one the replacement server sends: delivered as the host hands it on.
        receivePush(pushReceiver(), "param1", "5");
        assertNotification(R.string.notification_following_petition, app.getString(R.string.notification_cant_follow));
    }

    @Test
    public void sosPushAlertsWithItsSoundWhereverTheAppIs() throws Exception {
        StubServer.User me = newUser("Eva");
        StubServer.User sender = newUser("Saul");
        StubServer.Group group = group("Familia", me, sender);
        String senderToken = server.tokenFor(sender);
        GCMPushReceiverService service = pushReceiver();

        // In the background: a notification that plays the SOS sound and opens the splash.
        postToApi("User/SendSOS", "AuthToken", senderToken, "UserId", Arrays.asList(me.id));
        deliverPushes(service, me);
        Notification sos = notifications.getNotification(100);
        // The sound URI points at the app's raw sos resource. Its first four bytes must read RIFF,
        // the header a WAV file starts with.
        assertEquals(Uri.parse("android.resource://com.app.wayo/" + R.raw.sos), sos.sound);
        try (InputStream sound = app.getResources().openRawResource(R.raw.sos)) {
            byte[] riff = new byte[4];
            assertEquals(4, sound.read(riff));
            assertEquals("RIFF", new String(riff, "US-ASCII"));
        }
        // FLAG_INSISTENT makes the sound repeat until the notification is dealt with.
        assertTrue((sos.flags & Notification.FLAG_INSISTENT) != 0);
        Intent open = shadowOf(sos.contentIntent).getSavedIntent();
        assertEquals(SplashActivity_.class.getName(), open.getComponent().getClassName());
        // The splash receives the sender's id and the shared group's id.
        assertEquals(sender.id, open.getStringExtra("param_sos_user_id"));
        assertEquals(group.id, open.getStringExtra("param_sos_user_group"));
        // Besides the notification, the push leaves a sticky ContactInSOSEvent with the sender.
        assertEquals(sender.id, EventBus.getDefault().getStickyEvent(ContactInSOSEvent.class).getUserSOS().getUserId());

        // In Home: the phone only vibrates.
        WayoApplication.getInstance().activityResumed();
        WayoApplication.getInstance().isInHomeActivity = true;
        postToApi("User/SendSOS", "AuthToken", senderToken, "UserId", Arrays.asList(me.id));
        deliverPushes(service, me);
        // In Home the receiver vibrates for 500 ms, and no notification with id 101 appears.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertNull(notifications.getNotification(101));

        // In another screen: a notification that opens Home, and Home is told whom to show.
        WayoApplication.getInstance().isInHomeActivity = false;
        postToApi("User/SendSOS", "AuthToken", senderToken, "UserId", Arrays.asList(me.id));
        deliverPushes(service, me);
        // The third SOS is read at id 101, one above the first. Its intent opens Home directly,
        // and a sticky GoToSOSUserEvent names the group.
        open = shadowOf(notifications.getNotification(101).contentIntent).getSavedIntent();
        assertEquals(HomeActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals(group.id, EventBus.getDefault().getStickyEvent(GoToSOSUserEvent.class).getGroupId());
    }

    @Test
    public void sosEndPushesRemoveTheTimers() throws Exception {
        StubServer.User me = newUser("Alba");
        StubServer.User sender = newUser("Ciro");
        group("Familia", me, sender);
        String senderToken = server.tokenFor(sender);
        postToApi("User/SendSOS", "AuthToken", senderToken, "UserId", Arrays.asList(me.id));
        // Pushes queued by the SOS are cleared, so the delivery after CancelSOS carries only the
        // end push.
        me.pushes.clear();

        getFromApi("User/CancelSOS?AuthToken=" + senderToken);
        deliverPushes(me);
        // The end push leaves a RemoveTimerAvatar with the sender's id, removed here so the type 9
        // check below reads a fresh one.
        assertEquals(sender.id, EventBus.getDefault().removeStickyEvent(RemoveTimerAvatar.class).getUserId());

        // Type 9 (my own SOS is over) is not one the replacement server sends.
        new SharedPreferencesManager(app).writeIntoPreferences("shared_preferences_user_active_sos_time", "2030-01-01T10:00:00");
        receivePush(pushReceiver(), "param1", "9");
        assertEquals(Arrays.asList(UpdateProvidersEvent.Type.SOS), posted);
        // For the user's own SOS the event carries id -1, an SOS-type UpdateProvidersEvent is
        // posted, and the stored time becomes the empty string. Reading it with default "x" tells
        // empty from absent.
        assertEquals(-1, EventBus.getDefault().getStickyEvent(RemoveTimerAvatar.class).getId());
        assertEquals("", new SharedPreferencesManager(app).readPreference("shared_preferences_user_active_sos_time", "x"));
    }

    @Test
    public void placePushesAlertAndChangeTheGeofences() throws Exception {
        StubServer.User watcher = newUser("Vera");
        StubServer.User target = newUser("Tomas");
        StubServer.Group group = group("Familia", watcher, target);
        // The place has radius 150 at 40.41, -3.70, the values the geofence intents must carry
        // below.
        StubServer.Place home = TestServer.place(group, watcher, "Casa", null, 40.41, -3.70, 150);
        String watcherToken = server.tokenFor(watcher);
        String targetToken = server.tokenFor(target);

        postToApi("Place/SetAlert", "AuthToken", watcherToken, "PlaceId", home.id, "UserId", target.id, "AlertIn", true, "AlertOut", true);
        // The target reporting entry and then exit gives the watcher arrival and departure
        // notifications naming the target and the place.
        postToApi("Place/ActivateAlert", "AuthToken", targetToken, "PlaceId", home.id, "AlertIn", true);
        deliverPushes(watcher);
        assertNotification(R.string.place_alert, "Tomas arrived at Casa");
        postToApi("Place/ActivateAlert", "AuthToken", targetToken, "PlaceId", home.id, "AlertIn", false);
        deliverPushes(watcher);
        assertNotification(R.string.place_alert, "Tomas left Casa");

        // The target's phone is told to add the geofence (107), then to remove it (108).
        postToApi("Place/SetAlert", "AuthToken", watcherToken, "PlaceId", home.id, "UserId", target.id, "AlertIn", false, "AlertOut", false);
        // Started services are cleared, so the next two found are the ones the target's pushes
        // started.
        shadowOf(app).clearStartedServices();
        deliverPushes(target);
        // Both pushes start LocationService in this order, each with its "what" code and the place
        // as a Parcelable. The id, radius and latitude must survive the parcel.
        for (int what : new int[] {LocationService.MESSAGE_ADD_GEOFENCE, LocationService.MESSAGE_REMOVE_GEOFENCE}) {
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
            assertEquals(what, started.getIntExtra("what", 0));
            Place place = started.getParcelableExtra("place");
            assertEquals(home.id, place.getId());
            assertEquals(150, place.getRadius());
            assertEquals(40.41, place.getLatitude(), 1e-9);
        }
    }

    private void assertNotification(int title, String text) {
        // The helper reads only id 0, so it checks the latest notification posted under that id;
        // title and text come from its extras.
        Notification notification = notifications.getNotification(0);
        assertEquals(app.getString(title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
