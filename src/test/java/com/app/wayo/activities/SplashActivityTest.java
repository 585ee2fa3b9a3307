package com.app.wayo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.app.wayo.R;
import com.app.wayo.TestServer;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.SetFullProvidersEvent;
import com.app.wayo.utils.SharedPreferencesManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static com.app.wayo.activities.WelcomeActivityTest.awaitStarted;
import static com.app.wayo.activities.WelcomeActivityTest.clickPopup;
import static com.app.wayo.activities.WelcomeActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
    }

    /** Sign-ins post sticky events (credits won) that the JVM's later screens would receive. */
    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void launcherIsTheSplashAndShowsItsLayout() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(SplashActivity_.class.getName(), found.get(0).activityInfo.name);

        Activity splash = Robolectric.buildActivity(SplashActivity_.class, main).setup().get();
        assertTrue(splash.findViewById(R.id.imgLogo).isShown());
    }

    /** S1: status 2 shows the mandatory update, 1 the optional one whose "later" goes on; a failed check goes on. */
    @Test
    public void versionCheckOffersTheUpdatesAndGoesOnOtherwise() throws Exception {
        try {
            System.setProperty(StubServer.VERSION_STATUS, "2");
            final SplashActivity mandatory = Robolectric.buildActivity(SplashActivity_.class).setup().get();
            TestServer.await(() -> mandatory.getSupportFragmentManager().findFragmentByTag("update_mandatory_popup") != null);

            System.setProperty(StubServer.VERSION_STATUS, "1");
            final SplashActivity optional = Robolectric.buildActivity(SplashActivity_.class).setup().get();
            TestServer.await(() -> optional.getSupportFragmentManager().findFragmentByTag("update_optional_popup") != null);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            clickPopup(optional, "update_optional_popup", R.id.popup_negative_btn);
            assertEquals(WelcomeActivity_.class.getName(), awaitStarted().getComponent().getClassName());
        } finally {
            System.clearProperty(StubServer.VERSION_STATUS);
        }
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
        StubServer.User user = server.addUser(34, "612000301", "Lia", "secret");
        storeCredentials("+34612000301", "612000301", 34);

        Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        Intent home = awaitStarted();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertEquals("Lia", ((UserData) home.getSerializableExtra("param_user_data")).getName());
        String token = new SharedPreferencesManager(splash).readPreference("shared_preferences_token", "");
        assertEquals(user.id, server.tokens.get(token));
        assertTrue(splash.isFinishing());
        // The location check's answer does not sign in a second time.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** S2: 401 opens the Welcome screen; a failed call stays on the splash with a server error. */
    @Test
    public void refusedCredentialsGoToWelcomeAndAFailureStays() throws Exception {
        storeCredentials("", "", 0);
        Robolectric.buildActivity(SplashActivity_.class).setup();
        assertEquals(WelcomeActivity_.class.getName(), awaitStarted().getComponent().getClassName());

        storeCredentials("+34612000302", "612000302", 34);
        server.down = true;
        try {
            final Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
            final String error = splash.getString(R.string.server_error);
            TestServer.await(() -> shows(splash.getWindow().getDecorView(), error));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertFalse(splash.isFinishing());
        } finally {
            server.down = false;
        }
    }

    /** S2: a notification launch only checks the location settings, posts the follow and finishes. */
    @Test
    public void notificationLaunchPostsTheFollowAndFinishes() throws Exception {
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
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** S3: with battery saving on, the popup opens Settings and start-up goes on when they return. */
    @Test
    public void batterySavingPopupGoesOnAfterSettings() throws Exception {
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsPowerSaveMode(true);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        TestServer.await(() -> splash.getSupportFragmentManager().findFragmentByTag("battery_saving_mode") != null);
        clickPopup(splash, "battery_saving_mode", R.id.popup_positive_btn);
        Intent settings = awaitStarted();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());

        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(WelcomeActivity_.class.getName(), awaitStarted().getComponent().getClassName());
    }

    /** What the Digits registration leaves stored (see WelcomeActivity). */
    private static void storeCredentials(String digitsPhone, String phone, int countryCode) {
        SharedPreferencesManager preferences = new SharedPreferencesManager(RuntimeEnvironment.getApplication());
        preferences.writeIntoPreferences("digits_auth_1", "digits/verify_credentials");
        preferences.writeIntoPreferences("digits_auth_2", "OAuth oauth_token=\"t\", oauth_phone_number=\"" + digitsPhone + "\"");
        preferences.writeIntoPreferences("shared_preferences_phone", phone);
        preferences.writeIntoPreferences("shared_preferences_country_code", countryCode);
    }

    public static class FollowSubscriber {
        SetFullProvidersEvent event;

        @Subscribe
        public void onEvent(SetFullProvidersEvent event) {
            this.event = event;
        }
    }
}
