/*
 * Exercises InviteActivity_ on Robolectric with a phone book served by the nested PhoneBook
 * content provider and users and groups created on the StubServer. Screens start through fromHome,
 * which adds the extras of Home's add-user button, or through open for the new-group case, and
 * inviteButton waits for ContactsFragment's adapter before finding a contact's row by the name it
 * shows. Tests cover inviting an app user into a group and the failure when the server is down,
 * sharing the invitation text through another app, returning the checked phones for a new group,
 * the empty phone book, an expired token and linking Facebook. phoneBook must run before a screen
 * opens, because the provider answers from the static ROWS list it fills.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.fragments.activityinvite.ContactsFragment;
import com.app.wayo.fragments.activityinvite.FaceBookInviteFragment;
import com.facebook.FacebookActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.handBackResult;
import static com.app.wayo.TestDevice.listedRow;
import static com.app.wayo.TestDevice.signIn;
import static com.app.wayo.TestServer.group;
import static com.app.wayo.TestServer.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    /** The phone book: rows of contact id, name and number. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static so every provider instance serves the same rows; phoneBook clears it first, so
         * rows from an earlier test do not carry over.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] row : ROWS) c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: no type, no inserts, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void phoneBook(Object[]... rows) {
        PhoneBook.ROWS.clear();
        PhoneBook.ROWS.addAll(Arrays.asList(rows));
        // Registers the provider under ContactsContract.AUTHORITY, so the screen's contact queries
        // are answered from ROWS.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** Opens the screen with the extras of Home's add-user button for the selected group. */
    private InviteActivity fromHome(LoginRegisterResponseV2 login) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), InviteActivity_.class);
        // The selected group and the phone of each of its members go along as Home's add-user
        // button sends them.
        i.putExtra("param_group", login.getSelectedGroup());
        ArrayList<String> phones = new ArrayList<>();
        for (UserData u : login.getSelectedGroup().getUsers()) phones.add(u.getPhone());
        i.putExtra("param_invite_users", phones);
        i.putExtra("param_update", true);
        return open(i, login);
    }

    private InviteActivity open(Intent i, LoginRegisterResponseV2 login) {
        i.putExtra("param_user_country_code", login.getUser().getCountryCode());
        i.putExtra("param_user_phone", login.getUser().getPhone());
        i.putExtra("param_user_data", login.getUser());
        // setup takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(InviteActivity_.class, i).setup().get();
    }

    private <T extends Fragment> T fragment(InviteActivity screen, Class<T> type) {
        // Returns the first shown fragment of the type; a missing one fails the test with an
        // AssertionError.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type + " not shown");
    }

    /** The invite button of a contact's row, once the checked contacts are listed. */
    private View inviteButton(InviteActivity screen, String name) throws Exception {
        ContactsFragment contacts = fragment(screen, ContactsFragment.class);
        // The adapter exists only once the contacts have loaded, and the short idle lets the list
        // lay out its rows.
        TestServer.await(() -> contacts.getAdapter() != null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ListView list = screen.findViewById(R.id.contactsList);
        // listedRow finds the row whose name view shows the given name, then its invite button.
        return listedRow(list, R.id.row_user_with_button_name, name).findViewById(R.id.row_user_with_button_invite);
    }

    @Test
    public void addsAContactWhoUsesTheAppToTheGroup() throws Exception {
        StubServer.User ann = newUser("Ann"), bea = newUser("Bea"), cai = newUser("Cai");
        StubServer.Group g = group("Team", ann);
        // Bea and Cai are app users under the +34 prefix, while Zoe's number belongs to no user.
        phoneBook(new Object[]{1, "Bea", "+34 " + bea.phone}, new Object[]{2, "Zoe", "699 000 111"},
                new Object[]{3, "Cai", "+34 " + cai.phone});
        InviteActivity screen = fromHome(signIn(ann));
        inviteButton(screen, "Bea").performClick();
        TestServer.await(() -> g.members.containsKey(bea.id));
        // Bea joins the group with the INVITED status, and her last notice has type 0.
        assertEquals(Integer.valueOf(StubServer.INVITED), g.members.get(bea.id));
        assertEquals(0, bea.notices.get(bea.notices.size() - 1).type);
        // Not taken by the server, the contact shows as not invited.
        TestServer.get().down = true;
        try {
            inviteButton(screen, "Cai").performClick();
            // Right after the click the button is disabled while the request is pending; it
            // becomes enabled again once the refused request returns.
            assertFalse(inviteButton(screen, "Cai").isEnabled());
            TestServer.await(() -> inviteButton(screen, "Cai").isEnabled());
        } finally {
            TestServer.get().down = false;
        }
    }

    @Test
    public void sharesTheInvitationTextWithAnotherApp() throws Exception {
        // A chat activity that takes ACTION_SEND with text/plain, so the share chooser has an
        // entry to list.
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, send);
        StubServer.User ann = newUser("Ann");
        group("Team", ann);
        phoneBook(new Object[]{2, "Zoe", "699 000 111"});
        InviteActivity screen = fromHome(signIn(ann));

        View invite = inviteButton(screen, "Zoe");
        invite.performClick();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.chooser_listview);
        // Picks the first app in the chooser list, the chat registered above.
        apps.performItemClick(null, 0, 0);
        Intent shared = shadowOf(screen).getNextStartedActivity();
        assertEquals(chat, shared.getComponent());
        assertEquals("Join me on Locator", shared.getStringExtra(Intent.EXTRA_TEXT));
        // After sharing, the row's button text reads Invited.
        assertEquals("Invited", ((TextView) invite.findViewById(R.id.row_user_with_button_btn_text)).getText().toString());
    }

    @Test
    public void forANewGroupTheCheckedPhonesGoBack() throws Exception {
        StubServer.User ann = newUser("Ann"), bea = newUser("Bea");
        phoneBook(new Object[]{1, "Bea", bea.phone});
        Intent i = new Intent(RuntimeEnvironment.getApplication(), InviteActivity_.class);
        // Without a param_group extra the screen works for a group that does not exist yet,
        // starting from an empty phone list.
        i.putStringArrayListExtra("param_invite_users", new ArrayList<String>());
        InviteActivity screen = open(i, signIn(ann));
        inviteButton(screen, "Bea").performClick();
        screen.onBackPressed();
        // Back returns RESULT_OK with just the checked phone in param_invite_users.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Collections.singletonList(bea.phone), shadowOf(screen).getResultIntent().getStringArrayListExtra("param_invite_users"));
    }

    @Test
    public void anEmptyPhoneBookShowsTheEmptyView() throws Exception {
        StubServer.User ann = newUser("Ann");
        group("Team", ann);
        // With no rows the cursor is empty, so the empty view shows.
        phoneBook();
        InviteActivity screen = fromHome(signIn(ann));
        TestServer.await(() -> screen.findViewById(R.id.inviteEmpty).isShown());
    }

    @Test
    public void anExpiredTokenGoesBackToLogin() throws Exception {
        StubServer.User ann = newUser("Ann");
        group("Team", ann);
        phoneBook(new Object[]{2, "Zoe", "699 000 111"});
        LoginRegisterResponseV2 login = signIn(ann);
        // Replaces the stored token after sign-in, so the screen's first request carries one the
        // server does not know.
        TestDevice.storeToken("expired");
        InviteActivity screen = fromHome(login);
        TestServer.await(screen::isFinishing);
        assertEquals(WelcomeActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksFacebookAndInvitesFacebookFriends() throws Exception {
        StubServer.User ann = newUser("Ann");
        group("Team", ann);
        phoneBook(new Object[]{2, "Zoe", "699 000 111"});
        InviteActivity screen = fromHome(signIn(ann));
        // Called only to wait until the contacts list has loaded.
        inviteButton(screen, "Zoe");
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        FaceBookInviteFragment facebook = fragment(screen, FaceBookInviteFragment.class);
        assertTrue(facebook.getView().findViewById(R.id.contentFacebook).isShown());

        facebook.getView().findViewById(R.id.facebookConnectBtn).performClick();
        FacebookActivity fb = TestDevice.open(FacebookActivity.class).get();
        ((EditText) fb.findViewById(android.R.id.edit)).setText("ann.fb");
        fb.findViewById(android.R.id.button1).performClick();
        // Passes FacebookActivity's result back to the invite screen, which then links the typed
        // id on the server.
        handBackResult(screen, fb);
        TestServer.await(() -> facebook.getView().findViewById(R.id.contentFacebookInvite).isShown());
        assertEquals("ann.fb", ann.facebookId);
        // EventBus.getDefault() is process-wide and sticky events stay until removed, so leaving
        // them would reach later subscribers.
        EventBus.getDefault().removeAllStickyEvents();
        // The invitation dialog's message ends with the app's package id.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("id=com.app.wayo"));
        screen.onBackPressed();
        // Back hands the user data, now with the linked Facebook id, to the caller.
        assertEquals("ann.fb", ((UserData) shadowOf(screen).getResultIntent().getSerializableExtra("param_user_data")).getFacebookId());
    }
}
