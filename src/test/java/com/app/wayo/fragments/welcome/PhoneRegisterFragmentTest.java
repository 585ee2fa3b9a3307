/*
 * Covers the phone step of registration, reached in setUp through registerName on a fresh
 * WelcomeActivity_. One test shows that a number already on the server raises a popup tagged
 * "duplicated_phone_popup". Its negative button opens the Digits activity, and its positive button
 * opens the prefilled login step. The other test shows that the number is validated as typed, and
 * that a number carrying another country's prefix raises "conflict_country_code_popup". Popups are
 * found by tag through TestDevice helpers.
 */
package com.app.wayo.fragments.welcome;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.TestServer;
import com.app.wayo.activities.WelcomeActivity_;
import com.digits.sdk.android.DigitsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.awaitStarted;
import static com.app.wayo.TestDevice.clickPopup;
import static com.app.wayo.TestDevice.popup;
import static com.app.wayo.TestDevice.registerName;
import static com.app.wayo.TestDevice.typePhone;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterFragmentTest {

    private StubServer server;
    private WelcomeActivity_ welcome;

    /** The phone step, reached from the name step. */
    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        registerName(welcome, "Ines");
    }

    /** A registered number (302) offers the password login, or registering anyway through Digits. */
    @Test
    public void knownNumberOffersThePasswordLogin() throws Exception {
        server.addUser(34, "612000601", "Ines", "pw");
        typePhone(welcome, "+34", "612000601");
        welcome.findViewById(R.id.btn_digits).performClick();
        TestServer.await(() -> popup(welcome, "duplicated_phone_popup") != null);
        // The negative button registers anyway and opens DigitsActivity. Pressing back there
        // returns to the phone step, so the same number can be tried a second time.
        clickPopup(welcome, "duplicated_phone_popup", R.id.popup_negative_btn);
        assertEquals(DigitsActivity.class.getName(), awaitStarted().getComponent().getClassName());
        Robolectric.buildActivity(DigitsActivity.class).setup().get().onBackPressed();

        welcome.findViewById(R.id.btn_digits).performClick();
        TestServer.await(() -> popup(welcome, "duplicated_phone_popup") != null);
        clickPopup(welcome, "duplicated_phone_popup", R.id.popup_positive_btn);
        // The positive button leads to the login step with the number and +34 carried over.
        assertEquals("612000601", ((EditText) welcome.findViewById(R.id.loginPhone)).getText().toString());
        assertEquals("+34", ((TextView) welcome.findViewById(R.id.loginCountryCode)).getText().toString());
    }

    /** The number is checked as typed; one of another country asks which code to keep. */
    @Test
    public void numberOfAnotherCountryAsksWhichCodeToKeep() throws Exception {
        typePhone(welcome, "+34", "612000602");
        // After a valid local number under +34, the registerError view must read the
        // register_step_4 text.
        assertEquals(welcome.getString(R.string.register_step_4),
                ((TextView) welcome.findViewById(R.id.registerError)).getText().toString());

        typePhone(welcome, "+34", "+447911000602");
        welcome.findViewById(R.id.btn_digits).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Keeping the number's own code splits +447911000602 into country code 44 and phone
        // 7911000602, as the getters show once Digits has been started.
        clickPopup(welcome, "conflict_country_code_popup", R.id.popup_positive_btn);
        Intent digits = awaitStarted();
        assertEquals(DigitsActivity.class.getName(), digits.getComponent().getClassName());
        assertEquals(44, welcome.getCountryCode());
        assertEquals("7911000602", welcome.getPhone());
    }
}
