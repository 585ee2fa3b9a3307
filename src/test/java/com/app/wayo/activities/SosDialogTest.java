package com.app.wayo.activities;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.TestServer;
import com.app.wayo.entities.httpRequest.users.SOSRequest;
import com.app.wayo.entities.timerAvatars.TimerAvatar;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.broadcast.LocationService;
import com.app.wayo.services.gcm.GCMPushReceiverService;
import com.app.wayo.utils.SharedPreferencesManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SosDialogTest {

    private static int next;

    private StubServer server;
    private StubServer.User a, b;
    private static final List<LocationService> services = new ArrayList<>();
    private static final List<ActivityController<HomeActivity_>> homes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        EventBus.getDefault().removeAllStickyEvents();
        a = newUser(server, "6100");
        b = newUser(server, "6100");
        group(server, "Family", a, b);
    }

    @After
    public void tearDown() {
        release();
    }

    /** The Homes and LocationServices the tests started stop listening to the app's events. */
    static void release() {
        for (ActivityController<HomeActivity_> home : homes) {
            home.pause().stop().destroy();
        }
        homes.clear();
        for (LocationService s : services) {
            EventBus.getDefault().unregister(s);
        }
        services.clear();
    }

    /** A user with a number of its own (the server is shared by every test in the JVM). */
    static synchronized StubServer.User newUser(StubServer server, String prefix) {
        String phone = prefix + (System.nanoTime() % 100000) + (next++);
        StubServer.User u = server.addUser(34, phone, "User " + phone, "secret");
        StubServer.Pos p = new StubServer.Pos();
        p.lat = 41.39 + (next % 10) * 0.001;
        p.lng = 2.17;
        p.time = System.currentTimeMillis();
        u.positions.add(p);
        return u;
    }

    static synchronized StubServer.Group group(StubServer server, String name, StubServer.User... members) {
        StubServer.Group g = new StubServer.Group();
        g.id = "g-" + members[0].id + "-" + (next++);
        g.name = name;
        g.owner = members[0].id;
        for (StubServer.User u : members) {
            g.members.put(u.id, StubServer.MEMBER);
        }
        server.groups.put(g.id, g);
        return g;
    }

    /** Splash logs the user in with the stored Digits credentials and starts Home; Home is started with that intent. */
    static HomeActivity_ startHome(StubServer.User u) throws Exception {
        SharedPreferencesManager prefs = new SharedPreferencesManager(RuntimeEnvironment.getApplication());
        prefs.writeIntoPreferences("digits_auth_1", "https://api.digits.com/1.1/sdk/account.json");
        prefs.writeIntoPreferences("digits_auth_2", "OAuth oauth_token=\"test\"");
        prefs.writeIntoPreferences("shared_preferences_country_code", u.countryCode);
        prefs.writeIntoPreferences("shared_preferences_phone", u.phone);
        // Home binds LocationService: the device creates it and hands Home its binder.
        Context app = RuntimeEnvironment.getApplication();
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        services.add(service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationService.class), service.onBind(new Intent(app, LocationService.class)));
        final ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity_.class).setup().get());
        TestServer.await(() -> {
            Intent i = splash.peekNextStartedActivity();
            return i != null && HomeActivity_.class.getName().equals(i.getComponent().getClassName());
        });
        homes.add(Robolectric.buildActivity(HomeActivity_.class, splash.getNextStartedActivity()).setup());
        return homes.get(homes.size() - 1).get();
    }

    static boolean hasTimer(HomeActivity home, TimerAvatar.TIMER_TYPE type) {
        for (TimerAvatar t : home.timersList) {
            if (t.getType() == type) {
                return true;
            }
        }
        return false;
    }

    static View sosDialogView(HomeActivity home) throws Exception {
        TestServer.await(() -> home.getSupportFragmentManager().findFragmentByTag("sosDialog") != null
                && home.getSupportFragmentManager().findFragmentByTag("sosDialog").getView() != null);
        return home.getSupportFragmentManager().findFragmentByTag("sosDialog").getView();
    }

    @Test
    public void sendsTheSosNowToTheContactsAndCancelsIt() throws Exception {
        a.sosContacts.add(b.id);
        final HomeActivity_ home = startHome(a);

        shadowOf(home).clickMenuItem(R.id.action_sos);
        sosDialogView(home).findViewById(R.id.sos_dialog_send_now_button).performClick();
        TestServer.await(() -> a.sosActive() && hasTimer(home, TimerAvatar.TIMER_TYPE.SOS_SEND));
        assertEquals(1, a.sosTargets.size());
        assertEquals(b.id, a.sosTargets.get(0));
        assertEquals("8", b.pushes.get(b.pushes.size() - 1).get("param1"));

        // LocationService keeps the full rate until the SOS ends, about 30 minutes from now.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        long stop = alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue("stop in " + stop + " ms", Math.abs(stop - StubServer.SOS_MINUTES * 60000L) < 120000);

        shadowOf(home).clickMenuItem(R.id.action_sos);
        sosDialogView(home).findViewById(R.id.sos_dialog_send_now_button).performClick();
        TestServer.await(() -> !a.sosActive() && !hasTimer(home, TimerAvatar.TIMER_TYPE.SOS_SEND));
        assertEquals("10", b.pushes.get(b.pushes.size() - 1).get("param1"));
    }

    @Test
    public void withAnExpiredTokenTheCountdownSendsAndTheServerRefuses() throws Exception {
        a.sosContacts.add(b.id);
        final HomeActivity_ home = startHome(a);
        new SharedPreferencesManager(home).writeIntoPreferences("shared_preferences_token", "expired");

        shadowOf(home).clickMenuItem(R.id.action_sos);
        sosDialogView(home);
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        TestServer.await(() -> home.getSupportFragmentManager().findFragmentByTag("sosDialog") == null);
        assertFalse(a.sosActive());
        assertFalse(hasTimer(home, TimerAvatar.TIMER_TYPE.SOS_SEND));
        assertEquals("", new SharedPreferencesManager(home).readPreference("shared_preferences_user_active_sos_time", ""));
    }

    @Test
    public void withoutContactsTheDialogOpensTheSosSettings() throws Exception {
        HomeActivity_ home = startHome(a);

        shadowOf(home).clickMenuItem(R.id.action_sos);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SosSettingsActivity_.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra(SosSettingsActivity.PARAM_SHOW_SNACKBAR, false));
    }

    @Test
    public void anotherMembersSosShowsTheirAvatarThatLeadsToThem() throws Exception {
        a.sosContacts.add(b.id);
        StubServer.User c = newUser(server, "6100");
        b.selectedGroupId = group(server, "Work", b, c).id;
        final HomeActivity_ home = startHome(b);
        assertEquals("Work", ((TextView) home.findViewById(R.id.toolbarTitle)).getText().toString());

        assertEquals(200, ServicesFactory.getInstance().getUsersService()
                .sendSOS(new SOSRequest(server.tokenFor(a), new ArrayList<String>())).execute().code());
        Bundle push = new Bundle();
        for (Map.Entry<String, String> e : b.pushes.get(b.pushes.size() - 1).entrySet()) {
            push.putString(e.getKey(), e.getValue());
        }
        Robolectric.buildService(GCMPushReceiverService.class).create().get().onMessageReceived("gcm", push);
        TestServer.await(() -> hasTimer(home, TimerAvatar.TIMER_TYPE.SOS_RECEIVE));

        final RecyclerView avatars = (RecyclerView) home.findViewById(R.id.timerAvatarScrollview);
        TestServer.await(() -> avatars.getChildCount() == 1);
        avatars.getChildAt(0).findViewById(R.id.content).performClick();
        TestServer.await(() -> a.name.equals(((TextView) home.findViewById(R.id.toolbarTitle)).getText().toString()));
        assertEquals("Family", ((TextView) home.findViewById(R.id.toolbarSubtitle)).getText().toString());
    }
}
