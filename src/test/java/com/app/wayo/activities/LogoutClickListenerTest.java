package com.app.wayo.activities;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;

import com.app.wayo.R;
import com.app.wayo.utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.app.wayo.activities.WelcomeActivityTest.awaitStarted;
import static com.app.wayo.activities.WelcomeActivityTest.clickPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutClickListenerTest {

    /** S7: the profile's log out asks first, then opens the login; the next launch shows Welcome. */
    @Test
    public void logoutOpensTheLoginAndTheNextLaunchDoesNotSignIn() throws Exception {
        HomeFlow flow = new HomeFlow("60018900");
        SharedPreferencesManager preferences = new SharedPreferencesManager(RuntimeEnvironment.getApplication());
        preferences.writeIntoPreferences("digits_auth_1", "digits/verify_credentials");
        preferences.writeIntoPreferences("digits_auth_2", "OAuth oauth_token=\"t\", oauth_phone_number=\"+34" + flow.user.phone + "\"");
        preferences.writeIntoPreferences("shared_preferences_phone", flow.user.phone);
        preferences.writeIntoPreferences("shared_preferences_country_code", 34);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        flow.home.get().findViewById(R.id.nav_edit_profile).performClick();
        EditProfileActivity profile = (EditProfileActivity) HomeFlow.open(flow.home.get());

        MenuItem logout = profile.menu.findItem(R.id.action_logout);
        profile.onOptionsItemSelected(logout);
        clickPopup(profile, "log_out_popup", R.id.popup_negative_btn);
        assertNull(shadowOf(profile).getNextStartedActivity());
        profile.onOptionsItemSelected(logout);
        clickPopup(profile, "log_out_popup", R.id.popup_positive_btn);
        assertTrue(profile.isFinishing());
        Intent login = awaitStarted();
        assertEquals("", preferences.readPreference("shared_preferences_token", "x"));
        WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class, login).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(flow.user.phone, ((EditText) welcome.findViewById(R.id.loginPhone)).getText().toString());
        flow.close();

        Robolectric.buildActivity(SplashActivity_.class).setup();
        assertEquals(WelcomeActivity_.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
