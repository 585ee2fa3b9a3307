/*
 * Robolectric tests of the SOS contacts settings screen, run against the stub server. The user
 * shares a group with two others, one of whom is already an SOS contact on the server, and the
 * local SOS contacts are cleared before each test. One test adds the other member and checks the
 * row, the server list and the Realm store, then checks that the SOS dialog counts both contacts.
 * The other test starts with a token the server refuses and checks the empty view and the snackbar
 * retry.
 */
package com.app.wayo.activities;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.entities.database.RealmSOSContact;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.listedRow;
import static com.app.wayo.TestDevice.popup;
import static com.app.wayo.TestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SosSettingsActivityTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private StubServer server;
    private Application app;
    private StubServer.User me, bea, cris;
    private Realm realm;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        me = TestServer.newUser("Ana");
        bea = TestServer.newUser("Bea");
        cris = TestServer.newUser("Cris");
        TestServer.group("Family", me, bea, cris);
        me.sosContacts.add(bea.id);
        // Clearing the local contacts stops Realm rows left by earlier tests from changing the
        // counts below.
        TestDevice.clearSosContacts();
        realm = Realm.getDefaultInstance();
    }

    /** Opened as Home opens it, from the drawer or when the SOS dialog finds no contacts. */
    private SosSettingsActivity_ open(String token) {
        // The token is stored before the activity is built, so the screen's first load uses it.
        TestDevice.storeToken(token);
        Intent intent = new Intent(app, SosSettingsActivity_.class);
        intent.putExtra("param_user_id", me.id);
        return Robolectric.buildActivity(SosSettingsActivity_.class, intent).setup().get();
    }

    private static ListView loadedList(SosSettingsActivity_ settings) throws Exception {
        final ListView list = (ListView) settings.findViewById(R.id.contactsList);
        // The adapter is set only after the load answers. populateItems then creates the row views
        // so listedRow can find them by name.
        TestServer.await(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return list;
    }

    private static View row(ListView list, String name) {
        return listedRow(list, R.id.row_sos_user_with_button_name, name);
    }

    private static String button(View row) {
        return text(row, R.id.row_sos_user_with_button_btn_text);
    }

    @Test
    public void theGroupMembersAreOfferedAndATapAddsOneThatTheSosDialogReads() throws Exception {
        ListView list = loadedList(open(server.tokenFor(me)));
        // There are two rows, the group members other than the user.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.btn_added), button(row(list, "Bea")));
        assertEquals(app.getString(R.string.btn_add), button(row(list, "Cris")));

        row(list, "Cris").findViewById(R.id.row_sos_user_with_button_add).performClick();
        // The row switches to added at once, before the server or Realm confirm.
        assertEquals(app.getString(R.string.btn_added), button(row(list, "Cris")));
        TestServer.await(() -> me.sosContacts.size() == 2 && realm.where(RealmSOSContact.class).findAll().size() == 2);
        // The new contact is appended after the existing one, and the test expects the same order
        // in Realm, so the second Realm row holds the new contact's phone.
        assertEquals(Arrays.asList(bea.id, cris.id), me.sosContacts);
        RealmResults<RealmSOSContact> kept = realm.where(RealmSOSContact.class).findAll();
        assertEquals(cris.phone, kept.get(1).getPhone());

        // SosSenderActivity opens the SOS dialog by itself, and the dialog must read both locally
        // stored contacts.
        final SosSenderActivity_ sender = Robolectric.buildActivity(SosSenderActivity_.class).setup().get();
        TestServer.await(() -> popup(sender, "sosDialog") != null);
        View dialog = popup(sender, "sosDialog");
        assertEquals(app.getString(R.string.sos_we_send, "2"), text(dialog, R.id.sos_dialog_we_send_text));
        assertEquals(2, ((ListView) dialog.findViewById(R.id.sos_dialog_contacts_list)).getAdapter().getCount());
        dialog.findViewById(R.id.sos_dialog_close_button).performClick();
    }

    @Test
    public void aRefusedLoadShowsTheEmptyViewAndRetries() throws Exception {
        // The stub does not know this token yet, so the first load is refused.
        String token = "later-" + me.id;
        final SosSettingsActivity_ settings = open(token);
        TestServer.await(() -> settings.findViewById(R.id.contactsEmpty).getVisibility() == View.VISIBLE
                && settings.findViewById(R.id.snackbar_action) != null);

        // Mapping the token to the user lets the snackbar retry succeed.
        server.tokens.put(token, me.id);
        settings.findViewById(R.id.snackbar_action).performClick();
        ListView list = loadedList(settings);
        assertEquals(View.GONE, settings.findViewById(R.id.contactsEmpty).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
    }
}
