/*
 * Robolectric tests of registration on the Welcome screen against the stub server, driving the
 * Digits and uCrop activities as a user would. The first test goes from launch through name, phone
 * verification, and a gallery picture with its crop to Home. It then launches again to check that
 * the stored session signs straight in to Home. The second test checks that a cancelled Digits
 * screen and a failed login each bring back the Digits button with the matching error.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.digits.sdk.android.DigitsActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.awaitStarted;
import static com.app.wayo.TestDevice.handBackResult;
import static com.app.wayo.TestDevice.open;
import static com.app.wayo.TestDevice.registerName;
import static com.app.wayo.TestDevice.shows;
import static com.app.wayo.TestDevice.typePhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** Sign-ins post sticky events (credits won) that the JVM's later screens would receive. */
    @Rule
    public final TestDevice device = new TestDevice();

    private final StubServer server = TestServer.get();

    /** S4, then S2: name, phone (Digits), picture (gallery, uCrop), result, Home; the next launch signs in. */
    @Test
    public void newNumberRegistersThroughTheStepsToHomeAndTheNextLaunchSignsIn() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The splash is launched first, as on a real start, before the Welcome screen is opened.
        Robolectric.buildActivity(SplashActivity_.class, launch).setup();
        final WelcomeActivity_ welcome = open(WelcomeActivity_.class).get();
        // The picture step stays hidden until the phone is verified.
        assertFalse(welcome.findViewById(R.id.btnUploadPhoto).isShown());
        registerName(welcome, "Nadia");
        // Entering a name moves to the phone step, which shows the back button.
        assertTrue(welcome.findViewById(R.id.backButton).isShown());

        typePhone(welcome, "+34", "612000401");
        welcome.findViewById(R.id.btn_digits).performClick();
        DigitsActivity digits = open(DigitsActivity.class).get();
        ((EditText) digits.findViewById(android.R.id.edit)).setText("+34 612 000 401");
        digits.findViewById(android.R.id.button1).performClick();
        TestServer.await(() -> welcome.findViewById(R.id.btnUploadPhoto).isShown());
        // The stub now holds a user for this number. The name is saved by a separate request,
        // which is why the test waits for it.
        final StubServer.User user = server.findByPhone(34, "612000401");
        TestServer.await(() -> "Nadia".equals(user.name));

        // The picture: gallery, then the crop, whose result the activity hands to the step.
        welcome.findViewById(R.id.btnUploadPhoto).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        // Advancing 300 ms of looper time lets the delayed gallery start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent gallery = awaitStarted();
        File picture = new File(welcome.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 600x400 JPEG is written to the cache, so the crop has an image to load.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(welcome).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        UCropActivity crop = open(UCropActivity.class).get();
        crop.findViewById(android.R.id.button1).performClick();
        // The crop's result is handed to Welcome, standing in for the framework's return.
        handBackResult(welcome, crop);
        // The step is done once the stub holds an avatar and the avatar view exists.
        TestServer.await(() -> user.avatar != null && welcome.findViewById(R.id.welcome_user_avatar) != null);

        welcome.findViewById(R.id.btnNext).performClick();
        Intent home = awaitStarted();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertEquals("Nadia", ((UserData) home.getSerializableExtra("param_user_data")).getName());

        // A second launch with the same intent must sign in with what registration stored and open
        // Home for the same user id.
        Robolectric.buildActivity(SplashActivity_.class, launch).setup();
        Intent next = awaitStarted();
        assertEquals(HomeActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(user.id, ((UserData) next.getSerializableExtra("param_user_data")).getId());
    }

    /** The Digits sign-in: a cancelled one or a failed login shows the Digits button again. */
    @Test
    public void failedDigitsLoginBringsTheDigitsButtonBack() throws Exception {
        final WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        registerName(welcome, "Omar");
        typePhone(welcome, "+34", "612000402");

        welcome.findViewById(R.id.btn_digits).performClick();
        DigitsActivity digits = open(DigitsActivity.class).get();
        // Backing out of Digits counts as a cancel and shows the invalid-phone error.
        digits.onBackPressed();
        assertTrue(welcome.findViewById(R.id.btn_digits).isShown());
        assertEquals(welcome.getString(R.string.register_non_valid_phone),
                ((TextView) welcome.findViewById(R.id.registerError)).getText().toString());

        welcome.findViewById(R.id.btn_digits).performClick();
        digits = open(DigitsActivity.class).get();
        ((EditText) digits.findViewById(android.R.id.edit)).setText("+34612000402");
        // The server is down only around the confirm click, and it is restored in finally.
        server.down = true;
        try {
            digits.findViewById(android.R.id.button1).performClick();
            TestServer.await(() -> welcome.findViewById(R.id.btn_digits).isShown());
        } finally {
            server.down = false;
        }
        assertTrue(shows(welcome, welcome.getString(R.string.server_error)));
        // After a failed login the picture step never appears.
        assertFalse(welcome.findViewById(R.id.btnUploadPhoto).isShown());
    }
}
