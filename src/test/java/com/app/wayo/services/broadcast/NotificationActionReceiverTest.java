package com.app.wayo.services.broadcast;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.wayo.R;
import com.app.wayo.TestServer;
import com.app.wayo.activities.SosSenderActivity_;
import com.app.wayo.activities.SplashActivity_;
import com.app.wayo.entities.database.RealmSOSContact;
import com.app.wayo.listeners.OpenSOSSettingsEvent;
import com.app.wayo.utils.SharedPreferencesManager;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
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

    private static int next;

    private StubServer server;
    private Application app;
    private LocationService service;
    private Realm realm;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().removeAllStickyEvents();
        realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(RealmSOSContact.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        service = Robolectric.buildService(LocationService.class).create().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(service);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The SOS action of the notification LocationService keeps up, tapped. */
    private void tapSosAction() throws Exception {
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(app.getString(R.string.notifications_sos_title), notification.actions[0].title.toString());
        notification.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theNotificationSosActionOpensTheSosSenderThatSends() throws Exception {
        String phone = "6300" + (System.nanoTime() % 100000) + (next++);
        StubServer.User a = server.addUser(34, phone + "1", "Ana", "secret");
        StubServer.User b = server.addUser(34, phone + "2", "Bea", "secret");
        new SharedPreferencesManager(app).writeIntoPreferences("shared_preferences_token", server.tokenFor(a));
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
        TestServer.await(() -> sender.getSupportFragmentManager().findFragmentByTag("sosDialog") != null);
        sender.getSupportFragmentManager().findFragmentByTag("sosDialog").getView()
                .findViewById(R.id.sos_dialog_send_now_button).performClick();
        TestServer.await(() -> a.sosActive() && sender.isFinishing());
        assertEquals(b.id, a.sosTargets.get(0));
    }

    @Test
    public void withoutSosContactsTheActionOpensTheAppForTheSosSettings() throws Exception {
        tapSosAction();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity_.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNotNull(EventBus.getDefault().getStickyEvent(OpenSOSSettingsEvent.class));
    }
}
