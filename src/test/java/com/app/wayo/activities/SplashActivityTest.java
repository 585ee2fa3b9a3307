/*
 * Robolectric tests of the splash screen's start-up against the stub server. They cover the
 * activity the launcher resolves, the version check with its update popups, sign-in with stored
 * Digits credentials, a launch from a notification, and the battery-saving popup. Each test builds
 * SplashActivity_ and waits for the popup, error text or started activity that should follow.
 * Tests that change the stub's version status or take the server down restore them in finally
 * blocks, so a failure cannot affect later tests.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.SetFullProvidersEvent;
import com.app.wayo.utils.SharedPreferencesManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.awaitStarted;
import static com.app.wayo.TestDevice.clickPopup;
import static com.app.wayo.TestDevice.popup;
import static com.app.wayo.TestDevice.shows;
import static com.app.wayo.TestDevice.storeDigitsCredentials;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Sign-ins post sticky events (credits won) that the JVM's later screens would receive. */
    @Rule
    public final TestDevice device = new TestDevice();

    /**
     * One shared stub server: tests add users to it and flip its down flag.
     */
    private final StubServer server = TestServer.get();

    @Test
    public void launcherIsTheSplashAndShowsItsLayout() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // The first activity matching the launcher intent must be the generated splash class.
        assertEquals(SplashActivity_.class.getName(), found.get(0).activityInfo.name);

        Activity splash = Robolectric.buildActivity(SplashActivity_.class, main).setup().get();
        assertTrue(splash.findViewById(R.id.imgLogo).isShown());
    }

    /** S1: status 2 shows the mandatory update, 1 the optional one whose "later" goes on; a failed check goes on. */
    @Test
    public void versionCheckOffersTheUpdatesAndGoesOnOtherwise() throws Exception {
        try {
            // The stub reads the version status from this system property, and each newly built
            // splash runs the check again.
            System.setProperty(StubServer.VERSION_STATUS, "2");
            final SplashActivity mandatory = Robolectric.buildActivity(SplashActivity_.class).setup().get();
            TestServer.await(() -> popup(mandatory, "update_mandatory_popup") != null);

            System.setProperty(StubServer.VERSION_STATUS, "1");
            final SplashActivity optional = Robolectric.buildActivity(SplashActivity_.class).setup().get();
            TestServer.await(() -> popup(optional, "update_optional_popup") != null);
            TextView later = popup(optional, "update_optional_popup").findViewById(R.id.popup_negative_btn);
            TextView update = popup(optional, "update_optional_popup").findViewById(R.id.popup_positive_btn);
            // Both buttons fit on one line and share the same top edge, so they sit side by side.
            assertEquals(1, later.getLineCount());
            assertEquals(1, update.getLineCount());
            assertEquals(later.getTop(), update.getTop());
            // Nothing starts while the optional popup is waiting for an answer.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            clickPopup(optional, "update_optional_popup", R.id.popup_negative_btn);
            assertEquals(WelcomeActivity_.class.getName(), awaitStarted().getComponent().getClassName());
        } finally {
            System.clearProperty(StubServer.VERSION_STATUS);
        }
        // With the server down, the version check fails and start-up still goes on to Welcome.
        server.down = true;
        try {
            Robolectric.buildActivity(SplashActivity_.class).setup();
            assertEquals(WelcomeActivity_.class.getName(), awaitStarted().getComponent().getClassName());
        } finally {
            server.down = false;
        }
    }

    /** S2: the stored Digits credentials sign in (User/LoginDigits) and open Home with the session. */
    @Test
    public void storedDigitsCredentialsSignInToHome() throws Exception {
        // Country code 34 with this phone is stored as the Digits credentials that the splash
        // sends to sign in.
        StubServer.User user = server.addUser(34, "612000301", "Lia", "secret");
        storeDigitsCredentials(34, "612000301");

        Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        Intent home = awaitStarted();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertEquals("Lia", ((UserData) home.getSerializableExtra("param_user_data")).getName());
        String token = new SharedPreferencesManager(splash).readPreference("shared_preferences_token", "");
        // The saved token maps to this user on the stub, which proves it came from this sign-in.
        assertEquals(user.id, server.tokens.get(token));
        assertTrue(splash.isFinishing());
        // The location check's answer does not sign in a second time.
        Thread.sleep(300);
        // Runs the main-thread tasks queued during the real-time wait, so a late callback would
        // have started a second activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** S2: 401 opens the Welcome screen; a failed call stays on the splash with a server error. */
    @Test
    public void refusedCredentialsGoToWelcomeAndAFailureStays() throws Exception {
        // Country code 0 with an empty phone matches no user, so the stub refuses the sign-in.
        storeDigitsCredentials(0, "");
        Robolectric.buildActivity(SplashActivity_.class).setup();
        assertEquals(WelcomeActivity_.class.getName(), awaitStarted().getComponent().getClassName());

        storeDigitsCredentials(34, "612000302");
        server.down = true;
        try {
            final Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
            final String error = splash.getString(R.string.server_error);
            // The error shows on the splash itself, and the splash neither starts another screen
            // nor finishes.
            TestServer.await(() -> shows(splash, error));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertFalse(splash.isFinishing());
        } finally {
            server.down = false;
        }
    }

    /** S2: a notification launch only checks the location settings, posts the follow and finishes. */
    @Test
    public void notificationLaunchPostsTheFollowAndFinishes() throws Exception {
        // The subscriber is registered before the launch so it catches the post, and unregistered
        // in finally so it cannot leak into later tests.
        FollowSubscriber subscriber = new FollowSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity_.class)
                    .putExtra(SplashActivity.PARAM_FROM_NOTIFICATION, true)
                    .putExtra(SplashActivity.PARAM_FOLLOW_ID, "follow-7");
            final Activity splash = Robolectric.buildActivity(SplashActivity_.class, intent).setup().get();
            TestServer.await(splash::isFinishing);
            assertEquals(SetFullProvidersEvent.Type.FOLLOW, subscriber.event.getType());
            assertEquals("follow-7", subscriber.event.getFollowId());
            // A notification launch opens no screen.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** S3: with battery saving on, the popup opens Settings and start-up goes on when they return. */
    @Test
    public void batterySavingPopupGoesOnAfterSettings() throws Exception {
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        // Robolectric's PowerManager is set to report power-save mode, which makes the splash show
        // the popup.
        shadowOf(power).setIsPowerSaveMode(true);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        TestServer.await(() -> popup(splash, "battery_saving_mode") != null);
        clickPopup(splash, "battery_saving_mode", R.id.popup_positive_btn);
        Intent settings = awaitStarted();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());

        // Returning from Settings with RESULT_CANCELED still lets start-up continue.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(WelcomeActivity_.class.getName(), awaitStarted().getComponent().getClassName());
    }

    /**
     * Keeps the last SetFullProvidersEvent it received. The field stays null until one arrives, so
     * a missing post makes the test fail on getType.
     */
    public static class FollowSubscriber {
        SetFullProvidersEvent event;

        @Subscribe
        public void onEvent(SetFullProvidersEvent event) {
            this.event = event;
        }
    }
}
