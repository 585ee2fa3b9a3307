/*
 * Robolectric tests of the SOS flow on the Home screen, run against a stub server. Each test makes
 * two users a short distance apart in one group, signs one in through the splash screen, and
 * drives the SOS dialog from the toolbar menu. Results are checked on both sides. On the server,
 * that is the user's SOS state, targets and the push log. On the device, that is Home's timer
 * avatars, the alarm manager and shared preferences. Some tests click while synchronized on the
 * server object so that its replies arrive after the dialog is gone.
 */
package com.app.wayo.activities;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.entities.httpRequest.users.SOSRequest;
import com.app.wayo.entities.timerAvatars.TimerAvatar;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SosDialogTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private StubServer server;
    private StubServer.User a, b;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        // Both users share the group named Family, which the last test expects as the toolbar
        // subtitle once Home switches to user a.
        a = TestServer.newUser("Ana");
        TestServer.position(a, 41.391, 2.17);
        b = TestServer.newUser("Bea");
        TestServer.position(b, 41.392, 2.17);
        TestServer.group("Family", a, b);
    }

    /** Splash signs the user in with the stored Digits credentials and starts Home; Home is started with that intent. */
    private HomeActivity_ startHome(StubServer.User u) throws Exception {
        TestDevice.storeDigitsCredentials(u.countryCode, u.phone);
        device.bindLocationService();
        Robolectric.buildActivity(SplashActivity_.class).setup();
        return device.openHome();
    }

    /**
     * Scans Home's timersList for a timer of the given type and returns false on an empty list. It
     * reads the live field, so it is meant for await conditions.
     */
    private static boolean hasTimer(HomeActivity home, TimerAvatar.TIMER_TYPE type) {
        for (TimerAvatar t : home.timersList) {
            if (t.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog appears only after the menu click is handled, so this waits for the popup tagged
     * sosDialog and then looks it up again to return its view.
     */
    private static View sosDialogView(HomeActivity home) throws Exception {
        TestServer.await(() -> popup(home, "sosDialog") != null);
        return popup(home, "sosDialog");
    }

    @Test
    public void sendsTheSosNowToTheContactsAndCancelsIt() throws Exception {
        // Every dialog test first gives user a one SOS contact, because without contacts the menu
        // opens the SOS settings instead of the dialog.
        a.sosContacts.add(b.id);
        final HomeActivity_ home = startHome(a);

        shadowOf(home).clickMenuItem(R.id.action_sos);
        sosDialogView(home).findViewById(R.id.sos_dialog_send_now_button).performClick();
        // Waits for both ends: the server marks the SOS active, and Home adds an SOS_SEND timer.
        TestServer.await(() -> a.sosActive() && hasTimer(home, TimerAvatar.TIMER_TYPE.SOS_SEND));
        assertEquals(1, a.sosTargets.size());
        assertEquals(b.id, a.sosTargets.get(0));
        // The last push to b carries param1 "8" after the send. The cancel below expects "10".
        assertEquals("8", b.pushes.get(b.pushes.size() - 1).get("param1"));

        // LocationService keeps the full rate until the SOS ends, about 30 minutes from now.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        long stop = alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // The window is two minutes either way. With SOS_MINUTES at 30, the target is 1,800,000
        // ms, so any trigger between 28 and 32 minutes away passes.
        assertTrue("stop in " + stop + " ms", Math.abs(stop - StubServer.SOS_MINUTES * 60000L) < 120000);

        // With an SOS active, the same send-now button cancels it.
        shadowOf(home).clickMenuItem(R.id.action_sos);
        sosDialogView(home).findViewById(R.id.sos_dialog_send_now_button).performClick();
        TestServer.await(() -> !a.sosActive() && !hasTimer(home, TimerAvatar.TIMER_TYPE.SOS_SEND));
        assertEquals("10", b.pushes.get(b.pushes.size() - 1).get("param1"));
    }

    /**
     * Counts logged lines containing /User/SendSOS. It holds the log's lock while streaming, so
     * entries added during the count cannot disturb the iteration.
     */
    private static long sosRequests(StubServer server) {
        synchronized (server.log) {
            return server.log.stream().filter(l -> l.contains("/User/SendSOS")).count();
        }
    }

    /**
     * Sends a back key-down straight to the dialog of the fragment tagged sosDialog. It throws if
     * that fragment is already gone.
     */
    private static void pressBack(HomeActivity home) {
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("sosDialog")).getDialog()
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void sendNowSendsOnceAndTheReplyLandsAfterTheDialogIsClosed() throws Exception {
        a.sosContacts.add(b.id);
        final HomeActivity_ home = startHome(a);
        // Taking a baseline makes the later assertion check for exactly one new SendSOS request.
        long sent = sosRequests(server);

        shadowOf(home).clickMenuItem(R.id.action_sos);
        View dialog = sosDialogView(home);
        synchronized (server) {
            // The server answers only after the countdown's time has passed and the dialog is closed.
            dialog.findViewById(R.id.sos_dialog_send_now_button).performClick();
            // Eleven seconds of looper time pass the countdown, so an automatic send would go out
            // here if the manual one had not replaced it. The sent + 1 check rules that out.
            ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
            dialog.findViewById(R.id.sos_dialog_close_button).performClick();
            ShadowLooper.idleMainLooper();
        }
        TestServer.await(() -> hasTimer(home, TimerAvatar.TIMER_TYPE.SOS_SEND));
        assertEquals(sent + 1, sosRequests(server));
        // A non-empty stored SOS time shows that the reply was saved even though the dialog had
        // closed.
        assertFalse(new SharedPreferencesManager(home).readPreference("shared_preferences_user_active_sos_time", "").isEmpty());
    }

    @Test
    public void aDialogClosedWithBackLeavesTheBusAndItsCancelStillLands() throws Exception {
        a.sosContacts.add(b.id);
        final HomeActivity_ home = startHome(a);

        shadowOf(home).clickMenuItem(R.id.action_sos);
        ListView contacts = (ListView) sosDialogView(home).findViewById(R.id.sos_dialog_contacts_list);
        // Without the phone permission, a contact's phone opens the dialer.
        contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.row_sos_phone).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + b.phone, dial.getDataString());
        // The fragment is kept before closing, because findFragmentByTag no longer finds it
        // afterwards, and the EventBus check needs this instance.
        Fragment closed = home.getSupportFragmentManager().findFragmentByTag("sosDialog");
        pressBack(home);
        TestServer.await(() -> popup(home, "sosDialog") == null);
        // After back, the closed dialog must no longer be registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(closed));

        shadowOf(home).clickMenuItem(R.id.action_sos);
        sosDialogView(home).findViewById(R.id.sos_dialog_send_now_button).performClick();
        TestServer.await(() -> a.sosActive() && hasTimer(home, TimerAvatar.TIMER_TYPE.SOS_SEND));
        shadowOf(home).clickMenuItem(R.id.action_sos);
        View cancel = sosDialogView(home).findViewById(R.id.sos_dialog_send_now_button);
        // Cancel and back both happen while the server is held, so the cancel reply lands with no
        // dialog open. The checks below show it still cleared the SOS.
        synchronized (server) {
            cancel.performClick();
            pressBack(home);
            ShadowLooper.idleMainLooper();
        }
        TestServer.await(() -> !a.sosActive() && !hasTimer(home, TimerAvatar.TIMER_TYPE.SOS_SEND));
        // An ended SOS leaves the stored SOS time empty.
        assertEquals("", new SharedPreferencesManager(home).readPreference("shared_preferences_user_active_sos_time", ""));
    }

    @Test
    public void withAnExpiredTokenTheCountdownSendsAndTheServerRefuses() throws Exception {
        a.sosContacts.add(b.id);
        final HomeActivity_ home = startHome(a);
        // The session token is swapped after sign-in, so the coming SOS request carries a token
        // the stub refuses.
        TestDevice.storeToken("expired");

        shadowOf(home).clickMenuItem(R.id.action_sos);
        sosDialogView(home);
        // No button is pressed here, so idling eleven seconds lets the countdown send on its own.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        // A refused send still closes the dialog and records nothing, locally or on the server.
        TestServer.await(() -> home.getSupportFragmentManager().findFragmentByTag("sosDialog") == null);
        assertFalse(a.sosActive());
        assertFalse(hasTimer(home, TimerAvatar.TIMER_TYPE.SOS_SEND));
        assertEquals("", new SharedPreferencesManager(home).readPreference("shared_preferences_user_active_sos_time", ""));
    }

    @Test
    public void withoutContactsTheDialogOpensTheSosSettings() throws Exception {
        // Here user a has no SOS contacts.
        HomeActivity_ home = startHome(a);

        shadowOf(home).clickMenuItem(R.id.action_sos);
        // One second of looper time lets the dialog's redirect to settings run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SosSettingsActivity_.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra(SosSettingsActivity.PARAM_SHOW_SNACKBAR, false));
    }

    @Test
    public void anotherMembersSosShowsTheirAvatarThatLeadsToThem() throws Exception {
        a.sosContacts.add(b.id);
        // User c shares only the Work group with b, and b has Work selected, so Home opens on Work
        // rather than the Family group that b shares with a.
        StubServer.User c = TestServer.newUser("Cris");
        TestServer.position(c, 41.393, 2.17);
        b.selectedGroupId = TestServer.group("Work", b, c).id;
        final HomeActivity_ home = startHome(b);
        assertEquals("Work", ((TextView) home.findViewById(R.id.toolbarTitle)).getText().toString());

        // User a's SOS goes through the app's users service with a's token and an empty list,
        // outside any screen. The stub must answer 200.
        assertEquals(200, ServicesFactory.getInstance().getUsersService()
                .sendSOS(new SOSRequest(server.tokenFor(a), new ArrayList<String>())).execute().code());
        TestDevice.deliverPushes(b);
        TestServer.await(() -> hasTimer(home, TimerAvatar.TIMER_TYPE.SOS_RECEIVE));

        final RecyclerView avatars = (RecyclerView) home.findViewById(R.id.timerAvatarScrollview);
        TestServer.await(() -> avatars.getChildCount() == 1);
        // Tapping the only avatar switches Home to the sender: the title becomes a's name and the
        // subtitle the group they share.
        avatars.getChildAt(0).findViewById(R.id.content).performClick();
        TestServer.await(() -> a.name.equals(((TextView) home.findViewById(R.id.toolbarTitle)).getText().toString()));
        assertEquals("Family", ((TextView) home.findViewById(R.id.toolbarSubtitle)).getText().toString());
    }
}
