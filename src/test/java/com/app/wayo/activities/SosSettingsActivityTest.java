package com.app.wayo.activities;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.TestServer;
import com.app.wayo.entities.database.RealmSOSContact;
import com.app.wayo.utils.SharedPreferencesManager;

import io.realm.Realm;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SosSettingsActivityTest {

    private static int next;

    private StubServer server;
    private Application app;
    private StubServer.User me, bea, cris;
    private Realm realm;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().removeAllStickyEvents();
        String phone = "6400" + (System.nanoTime() % 100000) + (next++);
        me = server.addUser(34, phone + "1", "Ana", "secret");
        bea = server.addUser(34, phone + "2", "Bea", "secret");
        cris = server.addUser(34, phone + "3", "Cris", "secret");
        SosDialogTest.group(server, "Family", me, bea, cris);
        me.sosContacts.add(bea.id);
        realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(RealmSOSContact.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /** Opened as Home opens it, from the drawer or when the SOS dialog finds no contacts. */
    private SosSettingsActivity_ open(String token) {
        new SharedPreferencesManager(app).writeIntoPreferences("shared_preferences_token", token);
        Intent intent = new Intent(app, SosSettingsActivity_.class);
        intent.putExtra("param_user_id", me.id);
        return Robolectric.buildActivity(SosSettingsActivity_.class, intent).setup().get();
    }

    private static ListView loadedList(SosSettingsActivity_ settings) throws Exception {
        final ListView list = (ListView) settings.findViewById(R.id.contactsList);
        TestServer.await(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return list;
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.row_sos_user_with_button_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static String button(View row) {
        return ((TextView) row.findViewById(R.id.row_sos_user_with_button_btn_text)).getText().toString();
    }

    @Test
    public void theGroupMembersAreOfferedAndATapAddsOneThatTheSosDialogReads() throws Exception {
        ListView list = loadedList(open(server.tokenFor(me)));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.btn_added), button(row(list, "Bea")));
        assertEquals(app.getString(R.string.btn_add), button(row(list, "Cris")));

        row(list, "Cris").findViewById(R.id.row_sos_user_with_button_add).performClick();
        assertEquals(app.getString(R.string.btn_added), button(row(list, "Cris")));
        TestServer.await(() -> me.sosContacts.size() == 2 && realm.where(RealmSOSContact.class).findAll().size() == 2);
        assertEquals(Arrays.asList(bea.id, cris.id), me.sosContacts);
        RealmResults<RealmSOSContact> kept = realm.where(RealmSOSContact.class).findAll();
        assertEquals(cris.phone, kept.get(1).getPhone());

        final SosSenderActivity_ sender = Robolectric.buildActivity(SosSenderActivity_.class).setup().get();
        TestServer.await(() -> sender.getSupportFragmentManager().findFragmentByTag("sosDialog") != null);
        View dialog = sender.getSupportFragmentManager().findFragmentByTag("sosDialog").getView();
        assertEquals(app.getString(R.string.sos_we_send, "2"),
                ((TextView) dialog.findViewById(R.id.sos_dialog_we_send_text)).getText().toString());
        assertEquals(2, ((ListView) dialog.findViewById(R.id.sos_dialog_contacts_list)).getAdapter().getCount());
        dialog.findViewById(R.id.sos_dialog_close_button).performClick();
    }

    @Test
    public void aRefusedLoadShowsTheEmptyViewAndRetries() throws Exception {
        String token = "later-" + me.id;
        final SosSettingsActivity_ settings = open(token);
        TestServer.await(() -> settings.findViewById(R.id.contactsEmpty).getVisibility() == View.VISIBLE
                && settings.findViewById(R.id.snackbar_action) != null);

        server.tokens.put(token, me.id);
        settings.findViewById(R.id.snackbar_action).performClick();
        ListView list = loadedList(settings);
        assertEquals(View.GONE, settings.findViewById(R.id.contactsEmpty).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
    }
}
