package com.app.wayo.services.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import com.app.wayo.R;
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
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMPushReceiverServiceTest {

    private StubServer server;
    private Application app;
    private ShadowNotificationManager notifications;
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe
    public void onEvent(UpdateProvidersEvent event) {
        posted.add(event.getType());
    }

    /** B2: Splash starts the registration, whose token Home sends to User/RegisterPush. */
    @Test
    public void pushTokenReachesTheServerThroughHome() throws Exception {
        StubServer.User user = server.addUser(34, "600140010", "Rosa", null);
        SharedPreferencesManager prefs = new SharedPreferencesManager(app);
        prefs.writeIntoPreferences("digits_auth_1", "provider");
        prefs.writeIntoPreferences("digits_auth_2", "authorization");
        prefs.writeIntoPreferences("shared_preferences_country_code", 34);
        prefs.writeIntoPreferences("shared_preferences_phone", user.phone);

        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        TestServer.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildService(GCMRegistrationIntentService.class, registration).create().startCommand(0, 1);
        TestServer.await(() -> EventBus.getDefault().getStickyEvent(SendRegisterPushEvent.class) != null);

        // Home binds LocationService, as the host does.
        LocationService location = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), location.onBind(null));
        ActivityController<HomeActivity_> home = Robolectric.buildActivity(HomeActivity_.class, shadowOf(splash).getNextStartedActivity()).setup();
        String pushToken = EventBus.getDefault().getStickyEvent(SendRegisterPushEvent.class).getPushToken();
        TestServer.await(() -> pushToken.equals(user.pushToken));
        home.pause().stop().destroy();
        EventBus.getDefault().unregister(location);
    }

    @Test
    public void groupPushesNotifyAndRefreshTheGroups() throws Exception {
        StubServer.User owner = server.addUser(34, "600140011", "Olga", null);
        StubServer.User member = server.addUser(34, "600140012", "Mario", null);
        StubServer.User invited = server.addUser(34, "600140013", "Ines", null);
        StubServer.User asking = server.addUser(34, "600140014", "Yago", null);
        StubServer.Group group = group(server, owner, member);
        group.publicGroup = true;
        group.moderation = true;
        String ownerToken = server.tokenFor(owner);

        // Renaming the group invites Ines (type 0) and tells Mario the group changed (type 15).
        post("Group/Update", "AuthToken", ownerToken, "GroupId", group.id, "Name", "Primos",
                "Moderation", true, "PublicGroup", true, "InvitedUsers", Arrays.asList(invited.phone));
        deliver(invited);
        assertNotification(R.string.notification_group_invide_title, app.getString(R.string.notification_group_invide_description));
        assertEquals(1, EventBus.getDefault().getStickyEvent(UpdateNumberNotificationsEvent.class).getUnread());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        deliver(member);
        assertNull(notifications.getNotification(0));
        assertEquals(group.id, EventBus.getDefault().removeStickyEvent(UpdateGroupsEvent.class).getGroupId());

        // Yago asks to join the moderated group (type 7 to Olga); Olga removes Mario (type 6).
        post("Group/Join", "AuthToken", server.tokenFor(asking), "GroupId", group.id);
        deliver(owner);
        assertNotification(R.string.notification_moderate_group_title, "Yago wants to join Primos");
        assertEquals(group.id, EventBus.getDefault().removeStickyEvent(UpdateGroupsEvent.class).getGroupId());
        post("Group/DeleteUserFromGroup", "AuthToken", ownerToken, "GroupId", group.id, "UserId", member.id);
        deliver(member);
        assertNotification(R.string.notification_group_kicked_out_title, "You were removed from Primos");
        assertEquals(group.id, EventBus.getDefault().getStickyEvent(UpdateGroupsEvent.class).getGroupId());
    }

    @Test
    public void followPushWithGpsOffAsksToTurnItOn() throws Exception {
        StubServer.User me = server.addUser(34, "600140015", "Lola", null);
        StubServer.User follower = server.addUser(34, "600140016", "Paco", null);
        group(server, me, follower);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        post("User/Follow", "AuthToken", server.tokenFor(follower), "UserId", me.id, "Follow", true);
        String followId = me.pushes.get(0).get("param2");
        deliver(me);
        TestServer.await(() -> notifications.getNotification(0) != null);

        assertNotification(R.string.notification_following_petition, app.getString(R.string.notification_need_gps));
        Intent open = shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity_.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("param_from_notification", false));
        assertEquals(followId, open.getStringExtra("param_follow_id"));
    }

    @Test
    public void followAnswersNotifyAndEndTheFollow() throws Exception {
        StubServer.User me = server.addUser(34, "600140017", "Nuria", null);
        StubServer.User followed = server.addUser(34, "600140018", "Tino", null);
        group(server, me, followed);
        String myToken = server.tokenFor(me);
        post("User/Follow", "AuthToken", myToken, "UserId", followed.id, "Follow", true);
        post("User/StartFollow", "AuthToken", server.tokenFor(followed), "FollowId", followed.pushes.get(0).get("param2"));
        followed.pushes.clear();

        deliver(me);
        assertNotification(R.string.notification_following_petition, app.getString(R.string.notification_start_follow));
        assertEquals(followed.id, EventBus.getDefault().getStickyEvent(ConfirmFollowEvent.class).getUserId());

        new SharedPreferencesManager(app).writeIntoPreferences("shared_preferences_user_follow_" + followed.id, true);
        post("User/Follow", "AuthToken", myToken, "UserId", followed.id, "Follow", false);
        deliver(followed);
        assertEquals(Arrays.asList(UpdateProvidersEvent.Type.FOLLOW), posted);
        deliver(me);
        assertNotification(R.string.notification_following_petition, app.getString(R.string.notification_finish_follow));
        assertFalse(new SharedPreferencesManager(app).readPreference("shared_preferences_user_follow_" + followed.id, true));

        // Type 5 is not one the replacement server sends: delivered as the host hands it on.
        receive(Robolectric.buildService(GCMPushReceiverService.class).create().get(), Collections.singletonMap("param1", "5"));
        assertNotification(R.string.notification_following_petition, app.getString(R.string.notification_cant_follow));
    }

    @Test
    public void sosPushAlertsWithItsSoundWhereverTheAppIs() throws Exception {
        StubServer.User me = server.addUser(34, "600140019", "Eva", null);
        StubServer.User sender = server.addUser(34, "600140020", "Saul", null);
        StubServer.Group group = group(server, me, sender);
        String senderToken = server.tokenFor(sender);
        GCMPushReceiverService service = Robolectric.buildService(GCMPushReceiverService.class).create().get();

        // In the background: a notification that plays the SOS sound and opens the splash.
        post("User/SendSOS", "AuthToken", senderToken, "UserId", Arrays.asList(me.id));
        deliver(service, me);
        Notification sos = notifications.getNotification(100);
        assertEquals(Uri.parse("android.resource://com.app.wayo/2131230720"), sos.sound);
        assertEquals("raw/sos", app.getResources().getResourceName(2131230720).split(":")[1]);
        try (InputStream sound = app.getResources().openRawResource(2131230720)) {
            byte[] riff = new byte[4];
            assertEquals(4, sound.read(riff));
            assertEquals("RIFF", new String(riff, "US-ASCII"));
        }
        assertTrue((sos.flags & Notification.FLAG_INSISTENT) != 0);
        Intent open = shadowOf(sos.contentIntent).getSavedIntent();
        assertEquals(SplashActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals(sender.id, open.getStringExtra("param_sos_user_id"));
        assertEquals(group.id, open.getStringExtra("param_sos_user_group"));
        assertEquals(sender.id, EventBus.getDefault().getStickyEvent(ContactInSOSEvent.class).getUserSOS().getUserId());

        // In Home: the phone only vibrates.
        WayoApplication.getInstance().activityResumed();
        WayoApplication.getInstance().isInHomeActivity = true;
        post("User/SendSOS", "AuthToken", senderToken, "UserId", Arrays.asList(me.id));
        deliver(service, me);
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertNull(notifications.getNotification(101));

        // In another screen: a notification that opens Home, and Home is told whom to show.
        WayoApplication.getInstance().isInHomeActivity = false;
        post("User/SendSOS", "AuthToken", senderToken, "UserId", Arrays.asList(me.id));
        deliver(service, me);
        open = shadowOf(notifications.getNotification(101).contentIntent).getSavedIntent();
        assertEquals(HomeActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals(group.id, EventBus.getDefault().getStickyEvent(GoToSOSUserEvent.class).getGroupId());
    }

    @Test
    public void sosEndPushesRemoveTheTimers() throws Exception {
        StubServer.User me = server.addUser(34, "600140021", "Alba", null);
        StubServer.User sender = server.addUser(34, "600140022", "Ciro", null);
        group(server, me, sender);
        String senderToken = server.tokenFor(sender);
        post("User/SendSOS", "AuthToken", senderToken, "UserId", Arrays.asList(me.id));
        me.pushes.clear();

        get("User/CancelSOS?AuthToken=" + senderToken);
        deliver(me);
        assertEquals(sender.id, EventBus.getDefault().removeStickyEvent(RemoveTimerAvatar.class).getUserId());

        // Type 9 (my own SOS is over) is not one the replacement server sends.
        new SharedPreferencesManager(app).writeIntoPreferences("shared_preferences_user_active_sos_time", "2030-01-01T10:00:00");
        receive(Robolectric.buildService(GCMPushReceiverService.class).create().get(), Collections.singletonMap("param1", "9"));
        assertEquals(Arrays.asList(UpdateProvidersEvent.Type.SOS), posted);
        assertEquals(-1, EventBus.getDefault().getStickyEvent(RemoveTimerAvatar.class).getId());
        assertEquals("", new SharedPreferencesManager(app).readPreference("shared_preferences_user_active_sos_time", "x"));
    }

    @Test
    public void placePushesAlertAndChangeTheGeofences() throws Exception {
        StubServer.User watcher = server.addUser(34, "600140023", "Vera", null);
        StubServer.User target = server.addUser(34, "600140024", "Tomas", null);
        StubServer.Group group = group(server, watcher, target);
        StubServer.Place home = new StubServer.Place();
        home.id = "p14-home";
        home.groupId = group.id;
        home.userId = watcher.id;
        home.name = "Casa";
        home.lat = 40.41;
        home.lng = -3.70;
        home.radius = 150;
        server.places.put(home.id, home);
        String watcherToken = server.tokenFor(watcher);
        String targetToken = server.tokenFor(target);

        post("Place/SetAlert", "AuthToken", watcherToken, "PlaceId", home.id, "UserId", target.id, "AlertIn", true, "AlertOut", true);
        post("Place/ActivateAlert", "AuthToken", targetToken, "PlaceId", home.id, "AlertIn", true);
        deliver(watcher);
        assertNotification(R.string.place_alert, "Tomas arrived at Casa");
        post("Place/ActivateAlert", "AuthToken", targetToken, "PlaceId", home.id, "AlertIn", false);
        deliver(watcher);
        assertNotification(R.string.place_alert, "Tomas left Casa");

        // The target's phone is told to add the geofence (107), then to remove it (108).
        post("Place/SetAlert", "AuthToken", watcherToken, "PlaceId", home.id, "UserId", target.id, "AlertIn", false, "AlertOut", false);
        shadowOf(app).clearStartedServices();
        deliver(target);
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
        Notification notification = notifications.getNotification(0);
        assertEquals(app.getString(title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** A group of the replacement server whose members are the given users; the first owns it. */
    public static StubServer.Group group(StubServer server, StubServer.User... members) {
        StubServer.Group group = new StubServer.Group();
        group.id = "g14-" + members[0].id;
        group.name = "Familia";
        group.owner = members[0].id;
        for (StubServer.User member : members) {
            group.members.put(member.id, StubServer.MEMBER);
        }
        server.groups.put(group.id, group);
        return group;
    }

    /** Hands the pushes the server has for the user to the app, as the Play services host does. */
    public static void deliver(StubServer.User to) {
        deliver(Robolectric.buildService(GCMPushReceiverService.class).create().get(), to);
    }

    private static void deliver(GCMPushReceiverService service, StubServer.User to) {
        List<Map<String, String>> pushes = new ArrayList<>(to.pushes);
        to.pushes.clear();
        for (Map<String, String> push : pushes) {
            receive(service, push);
        }
    }

    private static void receive(GCMPushReceiverService service, Map<String, String> push) {
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : push.entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        service.onMessageReceived(RuntimeEnvironment.getApplication().getString(R.string.gcm_defaultSenderId), data);
    }

    /** Another user's call to the main API, made straight to the replacement server. */
    public static void post(String path, Object... keyValues) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        call(new Request.Builder().post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body))), path);
    }

    private static void get(String pathAndQuery) throws Exception {
        call(new Request.Builder().get(), pathAndQuery);
    }

    private static void call(Request.Builder request, String path) throws Exception {
        try (Response response = new OkHttpClient().newCall(request.url(TestServer.get().baseUrl() + "api/" + path).build()).execute()) {
            assertEquals(path, 200, response.code());
        }
    }
}
