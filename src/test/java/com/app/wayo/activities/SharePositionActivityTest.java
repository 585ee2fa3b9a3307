/*
 * Tests the share-position screen. setUp signs in a new stub user, registers a messaging app that
 * accepts plain-text sends, and opens the screen with a null shared link. shareForTheShortestTime
 * picks the first time, waits for the URL, sends it to that app, and waits until the stub marks
 * the link status 1 and the cancel panel shows. The tests cover cancelling (status 2, alarm
 * cleared), the expiry alarm, the countdown running out, and a refused token. Each screen is
 * unregistered from the default EventBus before it is dropped.
 */
package com.app.wayo.activities;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.services.broadcast.SharePositionLinkAlarmReceiver;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharePositionActivityTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private StubServer server;
    private Application app;
    private StubServer.User me;
    private ShadowAlarmManager alarms;
    private SharePositionActivity_ share;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        me = TestServer.newUser("Ana");
        // A token the stub server issues for this user, so the screen's requests act as Ana.
        TestDevice.storeToken(server.tokenFor(me));
        // The shadow lets tests read the alarm the screen schedules for the link's expiry.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // A messaging app on the device that takes shared text.
        ResolveInfo messages = new ResolveInfo();
        messages.nonLocalizedLabel = "Messages";
        messages.activityInfo = new ActivityInfo();
        messages.activityInfo.packageName = "org.example.messages";
        messages.activityInfo.name = "org.example.messages.Compose";
        messages.activityInfo.applicationInfo = new ApplicationInfo();
        messages.activityInfo.applicationInfo.packageName = "org.example.messages";
        // Makes ACTION_SEND queries for text/plain resolve to this single app, which becomes the
        // chooser's only entry.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messages);

        // Opened from Home's drawer with the user and the link Home holds (none yet).
        Intent intent = new Intent(app, SharePositionActivity_.class);
        // The Parcelable cast picks that putExtra overload, so the extra exists with a null value
        // rather than being absent.
        intent.putExtra(SharePositionActivity.PARAM_SHARED_LINK, (Parcelable) null);
        share = Robolectric.buildActivity(SharePositionActivity_.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // The default EventBus lives for the whole process, so each screen is unregistered to keep
        // later events from reaching it.
        EventBus.getDefault().unregister(share);
    }

    private String text(int id) {
        return TestDevice.text(share, id);
    }

    /**
     * Returns the first stub link owned by Ana, or null when the server made none.
     */
    private StubServer.Link link() {
        for (StubServer.Link l : server.links.values()) {
            if (l.userId.equals(me.id)) {
                return l;
            }
        }
        return null;
    }

    /** Picks the shortest time, then sends the link to the messaging app, which activates it. */
    private StubServer.Link shareForTheShortestTime() throws Exception {
        // The first time button asks for a 15-minute link.
        share.findViewById(R.id.share_position_time1).performClick();
        TestServer.await(() -> text(R.id.shareUrlTv).length() > 0);
        StubServer.Link link = link();
        assertEquals(15, link.minutes);
        // The shown URL must end with the id of the link the stub created.
        assertTrue(text(R.id.shareUrlTv).endsWith(link.id));

        share.findViewById(R.id.share_position_send_to).performClick();
        ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.chooser_listview);
        // Position 0 is the messaging app registered in setUp.
        apps.performItemClick(null, 0, 0);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("org.example.messages.Compose", sent.getComponent().getClassName());
        assertEquals(text(R.id.shareUrlTv), sent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        // Sending is what activates the link (status 1) and swaps the time buttons for the cancel
        // panel.
        TestServer.await(() -> link.status == 1 && share.findViewById(R.id.cancel_container).getVisibility() == View.VISIBLE);
        return link;
    }

    @Test
    public void sharesALinkForTheShortestTimeAndCancelsIt() throws Exception {
        StubServer.Link link = shareForTheShortestTime();
        assertEquals(View.GONE, share.findViewById(R.id.timesContainer).getVisibility());
        // Hours then minutes, so a 15-minute link reads like "00:14:59" or "00:15:00", which both
        // start with "00:1"; the message shows the actual text on failure.
        assertTrue(text(R.id.count_down), text(R.id.count_down).startsWith("00:1"));
        // Compared in whole seconds, so a few milliseconds between the server's expiry and the
        // alarm's trigger time don't matter.
        assertEquals(link.expires / 1000, alarms.getNextScheduledAlarm().triggerAtTime / 1000);

        share.findViewById(R.id.share_position_cancel_link_btn).performClick();
        // Cancelling sets the stub link to status 2, and the screen returns to the times.
        TestServer.await(() -> link.status == 2 && share.findViewById(R.id.timesContainer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, share.findViewById(R.id.cancel_container).getVisibility());
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void theExpiryAlarmTakesTheScreenBackToTheTimes() throws Exception {
        shareForTheShortestTime();
        ShadowAlarmManager.ScheduledAlarm expiry = alarms.getNextScheduledAlarm();
        // The alarm's PendingIntent must target the link alarm receiver.
        assertEquals(SharePositionLinkAlarmReceiver.class.getName(),
                shadowOf(expiry.operation).getSavedIntent().getComponent().getClassName());

        // Firing the PendingIntent by hand stands for the alarm going off; idling lets the
        // broadcast reach the screen.
        expiry.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, share.findViewById(R.id.timesContainer).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.cancel_container).getVisibility());
        assertEquals("", text(R.id.shareUrlTv));
    }

    @Test
    public void theCountdownRunningOutTakesTheScreenBackToTheTimes() throws Exception {
        shareForTheShortestTime();
        // Sixteen minutes of looper time outlast the 15-minute link, so the countdown reaches
        // zero.
        ShadowLooper.idleMainLooper(16, TimeUnit.MINUTES);
        assertEquals(View.VISIBLE, share.findViewById(R.id.timesContainer).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.cancel_container).getVisibility());
    }

    @Test
    public void aRefusedLinkLeavesNoTimeChosen() throws Exception {
        TestDevice.storeToken("expired");
        EventBus.getDefault().unregister(share);
        // The screen is rebuilt with the same intent so that it reads the "expired" token; the old
        // one was unregistered first.
        share = Robolectric.buildActivity(SharePositionActivity_.class, share.getIntent()).setup().get();

        share.findViewById(R.id.share_position_time2).performClick();
        // The progress bar going away marks the end of the refused request.
        TestServer.await(() -> share.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertFalse(share.findViewById(R.id.share_position_time2).isSelected());
        assertEquals("", text(R.id.shareUrlTv));
        // A refused request leaves no time selected, no URL and no stub link.
        assertNull(link());

        // Sending with no link only asks for a time.
        share.findViewById(R.id.share_position_send_to).performClick();
        // With no link, the send button shows no app chooser.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
