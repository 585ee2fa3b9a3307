/*
 * Drives the profile editor reached from Home's drawer against the shared TestServer. Rows open an
 * edit dialog that answerEditDialog fills and accepts; photos come from a faked gallery or camera
 * result and pass through UCropActivity; the Facebook link goes through FacebookActivity; each
 * result is handed back to the profile as onActivityResult would. Checks read the seeded server
 * user, sticky EventBus events, shared preferences and the views. One test sets the server's down
 * flag and must clear it before its retry can reach the server.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.UpdateAvatarEvent;
import com.app.wayo.utils.SharedPreferencesManager;
import com.yalantis.ucrop.UCropActivity;
import com.facebook.FacebookActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.answerEditDialog;
import static com.app.wayo.TestDevice.handBackResult;
import static com.app.wayo.TestDevice.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private StubServer.User user;
    private EditProfileActivity profile;

    /** Home's drawer opens the profile with the user it holds. */
    @Before
    public void setUp() throws Exception {
        user = TestServer.newUser("Flow User");
        // Signs in, clicks the drawer's profile item, then builds the activity that click started.
        device.signInToHome(user).get().findViewById(R.id.nav_edit_profile).performClick();
        profile = open(EditProfileActivity_.class).get();
    }

    /** Types the value into the dialog the row opens and accepts it; returns the dialog. */
    private Dialog edit(int row, String value) {
        profile.findViewById(row).performClick();
        return answerEditDialog(value);
    }

    private String text(int id) {
        return TestDevice.text(profile, id);
    }

    private String snackbar() {
        // Idles the main looper so the snackbar is showing before its text is read.
        ShadowLooper.idleMainLooper();
        return text(android.support.design.R.id.snackbar_text);
    }

    /** Picks an 800x600 picture in the gallery and accepts the square crop. */
    private void cropFromGallery() throws Exception {
        Intent chooser = choosePhotoOption(1);
        // The gallery pick is wrapped in a chooser whose EXTRA_INTENT holds the GET_CONTENT
        // request.
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());

        File picture = new File(profile.getCacheDir(), "gallery.png");
        writePicture(picture);
        // Answers the chooser request with a file Uri to the written picture, as a gallery would.
        Shadows.shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        acceptCrop();
    }

    /** Takes an 800x600 picture with the phone's camera app, which writes it into EXTRA_OUTPUT, and accepts the square crop. */
    private void cropFromCamera() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers an activity for ACTION_IMAGE_CAPTURE in the shadow package manager, so the
        // capture intent resolves.
        Shadows.shadowOf(profile.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent capture = choosePhotoOption(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app passes the camera a file Uri in EXTRA_OUTPUT; the test writes the picture there,
        // and the result carries no data, as a camera's does.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(output.getPath()));
        Shadows.shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);
        acceptCrop();
    }

    private Intent choosePhotoOption(int option) {
        profile.findViewById(R.id.edit_profile_avatar_image).performClick();
        // Option 0 is the camera and option 1 the gallery, as cropFromCamera and cropFromGallery
        // use them.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        // 300 ms lets the dialog close and the app start the picked intent before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return Shadows.shadowOf(profile).getNextStartedActivity();
    }

    private static void writePicture(File picture) throws Exception {
        // An 800x600 picture, so the square crop and its scaling to 300x300 show in the upload.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void acceptCrop() throws Exception {
        Activity crop = open(UCropActivity.class).get();
        // button1 is the crop screen's accept button; its result then goes back to the profile.
        crop.findViewById(android.R.id.button1).performClick();
        handBackResult(profile, crop);
    }

    @Test
    public void nameAndEmailReachTheServerAndHome() throws Exception {
        edit(R.id.edit_profile_name_data, "Ana Lopez");
        // The header name changes only after the server accepted it.
        TestServer.await(() -> "Ana Lopez".equals(text(R.id.editProfileName)));
        assertEquals("Name updated", snackbar());
        edit(R.id.edit_profile_email_data, "ana@example.com");
        TestServer.await(() -> "ana@example.com".equals(text(R.id.edit_profile_email)));
        assertEquals("Ana Lopez", user.name);
        assertEquals("ana@example.com", user.email);

        profile.onBackPressed();
        // The back press set the profile's result; handing it to Home updates the drawer's name.
        handBackResult(device.home.get(), profile);
        assertEquals("Ana Lopez", TestDevice.text(device.home.get(), R.id.navigation_drawer_user_name));
    }

    @Test
    public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
        cropFromCamera();
        TestServer.await(() -> EventBus.getDefault().getStickyEvent(UpdateAvatarEvent.class) != null);
        Bitmap uploaded = BitmapFactory.decodeByteArray(user.avatar, 0, user.avatar.length);
        // The 800x600 picture arrives cropped square and scaled to 300x300.
        assertEquals(300, uploaded.getWidth());
        assertEquals(300, uploaded.getHeight());
        assertEquals(user.avatarUrl, EventBus.getDefault().getStickyEvent(UpdateAvatarEvent.class).getUrlImage());
        // The new avatar URL is also stored as the SOS avatar preference.
        assertEquals(user.avatarUrl, new SharedPreferencesManager(profile).readPreference("shared_preferences_user_sos_avatar", ""));
        profile.onBackPressed();
        UserData returned = (UserData) Shadows.shadowOf(profile).getResultIntent().getSerializableExtra("param_edit_user_data");
        assertEquals(user.avatarUrl, returned.getAvatarUrl());
    }

    @Test
    public void facebookAccountIsLinkedAndItsCreditsAdded() throws Exception {
        int before = user.credits;
        profile.findViewById(R.id.edit_profile_facebook_button).performClick();
        Activity facebook = open(FacebookActivity.class).get();
        ((EditText) facebook.findViewById(android.R.id.edit)).setText("ana.fb");
        facebook.findViewById(android.R.id.button1).performClick();
        handBackResult(profile, facebook);

        TestServer.await(() -> profile.findViewById(R.id.edit_profile_facebook_button).getVisibility() == View.INVISIBLE);
        assertEquals("ana.fb", user.facebookId);
        // Linking the Facebook account adds 20 credits on the server, and the screen shows the new
        // total.
        assertEquals(before + 20, user.credits);
        assertEquals("" + user.credits, text(R.id.edit_profile_number_credits));
    }

    @Test
    public void wrongInputAndFailuresKeepTheDataAndUploadsCanBeRetried() throws Exception {
        Dialog dialog = edit(R.id.edit_profile_email_data, "not-an-email");
        // An invalid email keeps the dialog open with the error text and sends nothing.
        assertTrue(dialog.isShowing());
        assertEquals(profile.getString(R.string.error_email_incorrect),
                ((TextView) dialog.findViewById(R.id.dialog_error_text)).getText().toString());

        // With the server down the name change fails, the dialog closes with an error snackbar and
        // the old name stays.
        TestServer.get().down = true;
        edit(R.id.edit_profile_name_data, "Never Sent");
        TestServer.await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("The server returned an error", snackbar());
        assertEquals("Flow User", text(R.id.editProfileName));

        cropFromGallery();
        // The failed upload leaves a snackbar whose action is labelled retry.
        TestServer.await(() -> profile.getString(R.string.btn_retry).equals(
                ((TextView) profile.findViewById(android.support.design.R.id.snackbar_action)).getText().toString()));
        assertNull(user.avatar);
        TestServer.get().down = false;
        // With the server back up, the retry action uploads the same crop.
        profile.findViewById(android.support.design.R.id.snackbar_action).performClick();
        TestServer.await(() -> user.avatar != null);
    }

    @Test
    public void anExpiredTokenGoesBackToLogin() throws Exception {
        SharedPreferencesManager preferences = new SharedPreferencesManager(profile);
        // A token the server does not know makes the next call answer 401.
        preferences.writeIntoPreferences("shared_preferences_token", "expired");
        edit(R.id.edit_profile_name_data, "Ana Lopez");
        TestServer.await(profile::isFinishing);
        Intent login = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(WelcomeActivity_.class.getName(), login.getComponent().getClassName());
        // The 401 sends the user to WelcomeActivity_ flagged as a lost session, with the stored
        // token cleared to "" and the server's name unchanged.
        assertTrue(login.getBooleanExtra("param_from_token_invalid", false));
        assertEquals("", preferences.readPreference("shared_preferences_token", "x"));
        assertEquals("Flow User", user.name);
    }
}
