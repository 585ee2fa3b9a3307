/*
 * Exercises the welcome screen's login and classic registration against a StubServer. login builds
 * WelcomeActivity_ with extras that jump straight to a prefilled login step. Each test then fills
 * fields and presses btnNext. It waits, through TestServer.await or awaitStarted, for the
 * asynchronous server answer to show on screen or to start Home. Main-looper idling after clicks
 * lets fragment transactions land before the next findViewById. The assertions read back the
 * server's users and token table.
 */
package com.app.wayo.fragments.welcome;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.activities.HomeActivity_;
import com.app.wayo.activities.WelcomeActivity;
import com.app.wayo.activities.WelcomeActivity_;
import com.app.wayo.utils.SharedPreferencesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.awaitStarted;
import static com.app.wayo.TestDevice.shows;
import static com.app.wayo.TestDevice.typePhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /** Sign-ins post sticky events (credits won) that the JVM's later screens would receive. */
    @Rule
    public final TestDevice device = new TestDevice();

    /**
     * Each test adds users with its own numbers, 612000501 to 612000506, so lookups such as
     * findByPhone cannot meet another test's user.
     */
    private final StubServer server = TestServer.get();

    /** The login step as logout and an expired token open it: phone and code filled in. */
    private WelcomeActivity_ login(StubServer.User user, boolean tokenInvalid) {
        // PARAM_GO_TO_LOGIN opens the login step at once, and the phone and country code extras
        // prefill its fields. tokenInvalid chooses the expired-session variant, which
        // wrongPasswordAndFailureAreShown checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity_.class)
                .putExtra(WelcomeActivity.PARAM_GO_TO_LOGIN, true)
                .putExtra(WelcomeActivity.PARAM_FROM_TOKEN_INVALID, tokenInvalid)
                .putExtra(WelcomeActivity.PARAM_PHONE, user.phone)
                .putExtra(WelcomeActivity.PARAM_COUNTRY_CODE, user.countryCode);
        WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class, intent).setup().get();
        // Idling runs the posted fragment transaction, so the login views exist when the caller
        // looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return welcome;
    }

    /** S5: phone and password log in (User/LoginV2) and open Home with the session. */
    @Test
    public void passwordLoginOpensHome() throws Exception {
        StubServer.User user = server.addUser(34, "612000501", "Pau", "pw-501");
        WelcomeActivity_ welcome = login(user, false);
        assertEquals("612000501", ((EditText) welcome.findViewById(R.id.loginPhone)).getText().toString());
        assertEquals("+34", ((TextView) welcome.findViewById(R.id.loginCountryCode)).getText().toString());

        ((EditText) welcome.findViewById(R.id.loginPassword)).setText("pw-501");
        welcome.findViewById(R.id.btnNext).performClick();
        Intent home = awaitStarted();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        // The session is checked end to end: the token saved under "shared_preferences_token" must
        // map to this user's id in the server's token table.
        String token = new SharedPreferencesManager(welcome).readPreference("shared_preferences_token", "");
        assertEquals(user.id, server.tokens.get(token));
    }

    /** S5: a wrong password (401) and a failed call tell so and give the button back. */
    @Test
    public void wrongPasswordAndFailureAreShown() throws Exception {
        StubServer.User user = server.addUser(34, "612000502", "Rui", "pw-502");
        final WelcomeActivity_ welcome = login(user, true);
        // With tokenInvalid true, some view must show text equal to the navigation_drawer_close
        // string.
        assertTrue(shows(welcome, welcome.getString(R.string.navigation_drawer_close)));

        ((EditText) welcome.findViewById(R.id.loginPassword)).setText("wrong");
        welcome.findViewById(R.id.btnNext).performClick();
        final String wrong = welcome.getString(R.string.login_error_credentials);
        // The 401 answer arrives off the main thread, so the test polls until the credentials
        // error is displayed instead of asserting right after the click.
        TestServer.await(() -> shows(welcome, wrong));
        assertTrue(welcome.findViewById(R.id.btnNext).isShown());

        // The finally block clears down even if the await times out, so later tests do not start
        // against a failing server.
        server.down = true;
        try {
            welcome.findViewById(R.id.btnNext).performClick();
            final String error = welcome.getString(R.string.server_error);
            TestServer.await(() -> shows(welcome, error));
        } finally {
            server.down = false;
        }
        // The button must be visible again after both failures, so the user can try again.
        assertTrue(welcome.findViewById(R.id.btnNext).isShown());
    }

    /** S5: the classic registration: phone (User/CheckPhone), email and password, name, photo skipped, result, Home. */
    @Test
    public void classicRegistrationGoesThroughItsStepsToHome() throws Exception {
        StubServer.User known = server.addUser(34, "612000503", "Known", "pw");
        final WelcomeActivity_ welcome = login(known, false);
        // The register link leaves the login step for the first registration step; idling lets
        // that switch finish.
        welcome.findViewById(R.id.register3_registerAccount).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        typePhone(welcome, "+34", "612000504");
        welcome.findViewById(R.id.btnNext).performClick();
        // The email field only appears once User/CheckPhone has answered, so the wait is on the
        // view existing.
        TestServer.await(() -> welcome.findViewById(R.id.register_email) != null);
        ((EditText) welcome.findViewById(R.id.register_email)).setText("eva@example.com");
        ((EditText) welcome.findViewById(R.id.register_password)).setText("pw-504");
        welcome.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) welcome.findViewById(R.id.register_name)).setText("Eva");
        welcome.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The photo step is skipped. The result step must then show the user avatar before the
        // last btnNext opens Home.
        welcome.findViewById(R.id.skipButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(welcome.findViewById(R.id.welcome_user_avatar));

        welcome.findViewById(R.id.btnNext).performClick();
        Intent home = awaitStarted();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        // The registration is also checked on the server: the new user is found by code 34 and
        // number, holding the name, email and password typed in the steps.
        StubServer.User user = server.findByPhone(34, "612000504");
        assertEquals("Eva", user.name);
        assertEquals("eva@example.com", user.email);
        assertEquals("pw-504", user.password);
    }

    /**
     * A back press made while User/CheckPhone is still pending must keep the flow on the earlier
     * step when the answer finally arrives.
     */
    @Test
    public void goingBackBeforeThePhoneCheckAnswersStaysBack() throws Exception {
        StubServer.User known = server.addUser(34, "612000505", "Known", "pw");
        final WelcomeActivity_ welcome = login(known, false);
        welcome.findViewById(R.id.register3_registerAccount).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        typePhone(welcome, "+34", "612000506");
        // The click and the back press run while this thread holds the server's lock. Any server
        // code synchronized on the same object waits until both are done.
        synchronized (server) {
            welcome.findViewById(R.id.btnNext).performClick();
            welcome.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the lock is released, the test lets half a second of wall-clock time pass for the
        // late answer. Only then does it check that the email step never appeared.
        final long answered = System.currentTimeMillis() + 500;
        TestServer.await(() -> System.currentTimeMillis() > answered);
        assertNull(welcome.findViewById(R.id.register_email));
    }
}
