/*
 * Checks the SOS action on the ongoing notification LocationService posts. setUp clears stored SOS
 * contacts and starts the service. tapSosAction sends the PendingIntent of the first action on
 * notification 1, and the tests read which activity it started. With a Realm SOS contact, the
 * action leads to SosSenderActivity_, whose dialog sends the SOS to that contact. With no contact,
 * it opens the splash in a new task and leaves a sticky OpenSOSSettingsEvent.
 */
package com.app.wayo.services.broadcast;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.activities.SosSenderActivity_;
import com.app.wayo.activities.SplashActivity_;
import com.app.wayo.entities.database.RealmSOSContact;
import com.app.wayo.listeners.OpenSOSSettingsEvent;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationActionReceiverTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private StubServer server;
    private Application app;
    private Realm realm;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // Contacts are cleared before the service starts, so the no-contact test begins from an
        // empty list.
        TestDevice.clearSosContacts();
        realm = Realm.getDefaultInstance();
        device.startLocationService();
    }

    /** The SOS action of the notification LocationService keeps up, tapped. */
    private void tapSosAction() throws Exception {
        // The title check proves that action 0 of notification 1 is the SOS action before it is
        // sent.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(app.getString(R.string.notifications_sos_title), notification.actions[0].title.toString());
        notification.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theNotificationSosActionOpensTheSosSenderThatSends() throws Exception {
        StubServer.User a = TestServer.newUser("Ana");
        StubServer.User b = TestServer.newUser("Bea");
        TestDevice.storeToken(server.tokenFor(a));
        // The contact is committed before the tap, so it is stored when the action looks for
        // contacts.
        realm.beginTransaction();
        RealmSOSContact contact = realm.createObject(RealmSOSContact.class);
        contact.setUserId(b.id);
        contact.setName(b.name);
        contact.setPhone(b.phone);
        realm.commitTransaction();

        tapSosAction();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SosSenderActivity_.class.getName(), started.getComponent().getClassName());

        final SosSenderActivity_ sender = Robolectric.buildActivity(SosSenderActivity_.class, started).setup().get();
        // The sender shows its "sosDialog" popup asynchronously. Send now must mark the SOS active
        // on the server for a and finish the activity, with b as the first target.
        TestServer.await(() -> TestDevice.popup(sender, "sosDialog") != null);
        TestDevice.popup(sender, "sosDialog").findViewById(R.id.sos_dialog_send_now_button).performClick();
        TestServer.await(() -> a.sosActive() && sender.isFinishing());
        assertEquals(b.id, a.sosTargets.get(0));
    }

    @Test
    public void withoutSosContactsTheActionOpensTheAppForTheSosSettings() throws Exception {
        tapSosAction();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity_.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is needed because the splash is started from a PendingIntent
        // outside any activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNotNull(EventBus.getDefault().getStickyEvent(OpenSOSSettingsEvent.class));
    }
}
