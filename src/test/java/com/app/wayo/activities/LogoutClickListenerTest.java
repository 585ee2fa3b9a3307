/*
 * Walks sign-out from Home's edit-profile entry: the log-out popup's negative button starts
 * nothing, while its positive button finishes the profile, empties the stored token and starts the
 * welcome screen, which fills in the stored phone. After device.close, a fresh SplashActivity_
 * goes to Welcome instead of signing in.
 */
package com.app.wayo.activities;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.utils.SharedPreferencesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.app.wayo.TestDevice.awaitStarted;
import static com.app.wayo.TestDevice.clickPopup;
import static com.app.wayo.TestDevice.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutClickListenerTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /** S7: the profile's log out asks first, then opens the login; the next launch shows Welcome. */
    @Test
    public void logoutOpensTheLoginAndTheNextLaunchDoesNotSignIn() throws Exception {
        device.signInToHome(TestServer.newUser("Flow User"));
        // Stored credentials are what lets the welcome screen fill in the phone after logout.
        TestDevice.storeDigitsCredentials(34, device.user.phone);
        SharedPreferencesManager preferences = new SharedPreferencesManager(RuntimeEnvironment.getApplication());
        // Drops the starts queued by sign-in, so the checks below only see those made by logout.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        device.home.get().findViewById(R.id.nav_edit_profile).performClick();
        EditProfileActivity profile = open(EditProfileActivity_.class).get();

        MenuItem logout = profile.menu.findItem(R.id.action_logout);
        profile.onOptionsItemSelected(logout);
        clickPopup(profile, "log_out_popup", R.id.popup_negative_btn);
        assertNull(shadowOf(profile).getNextStartedActivity());
        profile.onOptionsItemSelected(logout);
        clickPopup(profile, "log_out_popup", R.id.popup_positive_btn);
        assertTrue(profile.isFinishing());
        Intent login = awaitStarted();
        // The default x tells a missing key from a cleared one: the token must be stored as an
        // empty string.
        assertEquals("", preferences.readPreference("shared_preferences_token", "x"));
        WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class, login).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(device.user.phone, ((EditText) welcome.findViewById(R.id.loginPhone)).getText().toString());
        // Closed before the relaunch, so the splash starts without the signed-in device.
        device.close();

        Robolectric.buildActivity(SplashActivity_.class).setup();
        assertEquals(WelcomeActivity_.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
