/*
 * Exercises Home's position history and its navigation drawer on Robolectric, with positions
 * seeded on the StubServer through walk and at, then driven through HomeTestBase's helpers such as
 * launch, openBea, click, tap and accept. History tests open a member's history, may pick another
 * day through pickDay's date picker and cost popup, and check the circles, polyline, times and
 * seek bar that HomeActivity_ exposes. The drawer test clicks each entry through open, which
 * starts the requested screen and returns its Intent so the extras it reads can be checked. Shared
 * state such as the default time zone and server.down is restored in finally blocks.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.users.SharePositionLinkResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.utils.Utils;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.awaitStarted;
import static com.app.wayo.TestDevice.clickDialog;
import static com.app.wayo.TestDevice.popup;
import static com.app.wayo.TestDevice.text;
import static com.app.wayo.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Home's history (job H10) and its drawer (job H11) against the replacement server.
 */
public class HomeDrawerAndHistoryTest extends HomeTestBase {

    /** n positions of u, a minute apart along a street, the last one a minute ago. */
    private static void walk(StubServer.User u, int n, long dayOffsetMs) {
        // The reference instant is shifted back by dayOffsetMs, so 86400000 puts the whole walk on
        // the previous day.
        long now = System.currentTimeMillis() - dayOffsetMs;
        for (int i = 0; i < n; i++) {
            // Each step moves 0.0005 in latitude and 0.0003 in longitude, so i = 0 lands exactly
            // on 41.38706, the first historic latitude the tests assert.
            at(u, 41.38706 + i * 0.0005, 2.17014 + i * 0.0003);
            // Overwrites the time of the position at just added, taken as the list's last entry:
            // with n = 12, i = 0 gets now minus 12 minutes and i = 11 gets now minus 1 minute.
            u.positions.get(u.positions.size() - 1).time = now - (n - i) * 60000L;
        }
    }

    @Test
    public void h10_todaysHistoryDrawsTheRouteAndItsStops() throws Exception {
        // Server dates are UTC; this device is an hour off UTC (on the same day).
        TimeZone zone = TimeZone.getDefault();
        // Etc/GMT-1 is UTC+1 because these zone names invert the sign; at UTC hour 23 that would
        // roll into the next day, so Etc/GMT+1 (UTC-1) is used instead and the local day stays the
        // server's day.
        TimeZone.setDefault(TimeZone.getTimeZone(Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                .get(Calendar.HOUR_OF_DAY) < 23 ? "Etc/GMT-1" : "Etc/GMT+1"));
        // The default zone is process-wide, which is why the finally block must put the saved one
        // back.
        try {
            walk(me, 12, 0);
            HomeActivity_ home = launch();
            // The first click on my own row selects it and the second opens its bottom sheet, the
            // same pattern openBea uses for row 1.
            row(home, 0).performClick();
            row(home, 0).performClick();
            click(home, R.id.map_myself_bottom_sheet_historic);
            // One circle is drawn per position, so this waits until all twelve walked positions
            // are on the map.
            await(() -> home.positionsCircle.size() == 12);
            // Ten positions per directions request: 12 positions take two, with 11 legs of a
            // two-point road each.
            assertEquals(22, home.polyPoints.size());
            assertEquals(12, home.legsPositions.size() + 1);
            assertNotNull(home.polyline);
            assertEquals(41.38706, home.positionsHistoric.get(0).getLatitude(), 1e-5);
            // Both times are cut to whole seconds by integer division before comparing, so
            // differences under a second do not fail.
            assertEquals(me.positions.get(0).time / 1000, home.positionsHistoricTimes.get(0) / 1000);
            assertTrue(home.findViewById(R.id.detailHistoricSeekbarLayout).isShown());
            // A stop of the route selects nothing and leaves the history open.
            tap(home, home.positionsHistoric.get(5).getLatitude(), home.positionsHistoric.get(5).getLongitude());
            assertTrue(home.findViewById(R.id.detailHistoricSeekbarLayout).isShown());
            assertFalse(home.findViewById(R.id.myself_bottom_sheet_layout).isShown());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void h10_aPickedDayAsksForItsCostThenDrawsIt() throws Exception {
        // Three positions a day back give yesterday's history, while today only holds the position
        // setUp gave Bea.
        walk(bea, 3, 86400000L);
        HomeActivity_ home = launch();
        openBea(home);
        click(home, R.id.map_detail_bottom_sheet_historic);
        await(() -> home.historicMarker != null);
        // The balance is read after today's history has opened, so the difference below only
        // reflects the picked day.
        int credits = me.credits;
        pickDay(home, -1);
        accept(home, "historic_cost_credits");
        await(() -> home.positionsCircle.size() == 3);
        // The server's copy of my balance drops by exactly the cost accepted in the popup.
        assertEquals(credits - 10, me.credits);
        assertEquals(41.38706, home.positionsHistoric.get(0).getLatitude(), 1e-5);

        // Opened again, the history is today's, and so is the seek bar's time.
        walk(bea, 4, 0);
        // Kept to tell the redrawn history from yesterday's by marker identity.
        Marker yesterdays = home.historicMarker;
        home.onBackPressed();
        // Lets the closing sheet settle before Bea's detail sheet is opened again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        openBea(home);
        click(home, R.id.map_detail_bottom_sheet_historic);
        // Today's history holds five positions: the one setUp placed for Bea plus the four just
        // walked.
        await(() -> home.historicMarker != yesterdays && home.positionsHistoric.size() == 5);
        // The seek bar scrolled to the minute of the position farthest from the first takes the marker there.
        long first = home.positionsHistoricTimes.get(0);
        Calendar far = Calendar.getInstance();
        // The comparator ranks times by their distance from the first, so max picks the farthest
        // one whether it lies earlier or later.
        far.setTimeInMillis(home.positionsHistoricTimes.stream().max((x, y) -> Long.compare(Math.abs(x - first), Math.abs(y - first))).get());
        RecyclerView pager = home.findViewById(R.id.detailHistoricTimePager);
        // Minute of the day in the default zone, for example 14:30 gives 14 * 60 + 30 = 870.
        int minute = far.get(Calendar.HOUR_OF_DAY) * 60 + far.get(Calendar.MINUTE);
        // The scroll offset is the minute times 9 dp in pixels divided by 1.5, rounded up: at 9 px
        // per 9 dp, minute 870 gives ceil(870 * 9 / 1.5) = 5220.
        home.historicListener.onScrolled(pager, (int) Math.ceil(minute * Utils.dpToPx(home, 9.0) / 1.5), 0);
        // The marker has left the first position once the bar is scrolled.
        assertNotEquals(home.positionsHistoric.get(0).getLatitude(), home.historicMarker.getPosition().latitude, 1e-6);
    }

    @Test
    public void h10_aDayWithoutPositionsShowsTheEmptyHistory() throws Exception {
        HomeActivity_ home = launch();
        openBea(home);
        click(home, R.id.map_detail_bottom_sheet_historic);
        await(() -> home.historicMarker != null);
        // Two days back Bea has no positions at all, unlike yesterday in the previous test.
        pickDay(home, -2);
        accept(home, "historic_cost_credits");
        await(() -> popup(home, "no_history_popup") != null);
        assertTrue(home.findViewById(R.id.detailHistoricNoData).isShown());
    }

    @Test
    public void h10_unreachableServerOffersARetry() throws Exception {
        HomeActivity_ home = launch();
        openBea(home);
        // Set before the history click so its request fails; the finally clears it before the
        // retry needs the server.
        server.down = true;
        try {
            click(home, R.id.map_detail_bottom_sheet_historic);
            await(() -> home.findViewById(android.support.design.R.id.snackbar_action) != null);
        } finally {
            server.down = false;
        }
        assertEquals("The server returned an error", text(home.findViewById(R.id.coordinatorLayout), android.support.design.R.id.snackbar_text));
        click(home, android.support.design.R.id.snackbar_action);
        // With the server back, the snackbar's retry action loads the history.
        await(() -> home.historicMarker != null);
    }

    @Test
    public void h10_expiredTokenOnHistoryGoesToLogin() throws Exception {
        HomeActivity_ home = launch();
        openBea(home);
        // Drops every token mapped to my id, so the token the app holds is no longer known to the
        // server.
        server.tokens.values().removeIf(me.id::equals);
        click(home, R.id.map_detail_bottom_sheet_historic);
        await(home::isFinishing);
        assertEquals(WelcomeActivity_.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void h11_eachDrawerEntryOpensItsScreenWithTheExtrasItReads() throws Exception {
        // An active one-hour link owned by me; its id is built from my phone so it differs per
        // user.
        StubServer.Link link = new StubServer.Link();
        link.id = "l" + me.phone;
        link.userId = me.id;
        link.minutes = 60;
        link.status = 1;
        link.expires = System.currentTimeMillis() + 3600000L;
        server.links.put(link.id, link);
        HomeActivity_ home = launch();

        Intent i = open(home, R.id.nav_group, GroupGestionActivity_.class);
        assertEquals(group.id, ((GroupInfoData) i.getParcelableExtra("param_group")).getId());
        assertEquals(me.id, i.getStringExtra("param_my_user_id"));
        i = open(home, R.id.nav_share_position, SharePositionActivity_.class);
        assertEquals(link.id, ((SharePositionLinkResponse) i.getParcelableExtra("param_shared_link")).getLinkId());
        assertEquals(me.id, ((UserData) i.getSerializableExtra("param_user_data")).getId());
        i = open(home, R.id.nav_places, PlacesActivity_.class);
        assertEquals(group.id, ((GroupInfoData) i.getParcelableExtra("param1")).getId());
        i = open(home, R.id.nav_edit_profile, EditProfileActivity_.class);
        assertEquals(me.id, ((UserData) i.getSerializableExtra("param_user_data")).getId());
        i = open(home, R.id.nav_search, SearchGroupsActivity_.class);
        // The search screen gets the latitude of the GPS fix setUp simulated.
        assertEquals(41.39155, i.getDoubleExtra("param_latitude", 0), 1e-9);
        i = open(home, R.id.nav_alerts, NotificationsActivity_.class);
        assertTrue(i.hasExtra("param_new_notifications"));
        i = open(home, R.id.nav_credits, BuyCreditsActivity_.class);
        assertEquals(me.id, i.getStringExtra("param_user_id"));
        assertEquals(me.credits, i.getIntExtra("param_user_credits", -1));
        i = open(home, R.id.nav_sos, SosSettingsActivity_.class);
        assertEquals(me.id, i.getStringExtra("param_user_id"));
        // These three entries only have to open a screen that does not finish at once.
        open(home, R.id.nav_chat, ChatActivity_.class);
        open(home, R.id.nav_wayogps, WayoDeviceActivity_.class);
        open(home, R.id.nav_settings, SettingsActivity_.class);
        // The last two are views outside the drawer that open screens from Home as well.
        i = open(home, R.id.toolbar_selector_create_new_group, NewGroupActivity_.class);
        assertEquals(me.credits, i.getIntExtra("param_user_credits", -1));
        i = open(home, R.id.floating_button_add_user, InviteActivity_.class);
        assertEquals(group.id, ((GroupInfoData) i.getParcelableExtra("param_group")).getId());
        assertEquals(34, i.getIntExtra("param_user_country_code", 0));
    }

    /** Clicks a view of Home and starts the screen it asks for, as Android would. */
    private Intent open(HomeActivity_ home, int id, Class<? extends Activity> screen) throws Exception {
        // click idles the main looper, so the start Home requests has been made before the screen
        // is opened.
        click(home, id);
        Activity opened = TestDevice.open(screen).get();
        // The message names the screen, so a failure shows which entry opened a screen that
        // finished at once.
        assertFalse(screen.getSimpleName(), opened.isFinishing());
        return opened.getIntent();
    }

    /** Picks the day daysFromToday in the history's date picker: a paid day asks for its cost. */
    private static void pickDay(HomeActivity_ home, int daysFromToday) throws Exception {
        click(home, R.id.historic_change_date_btn);
        // The change-date button shows a DatePickerDialog, read back as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year, so minus one day on the first of a month gives
        // the previous month's last day.
        day.add(Calendar.DATE, daysFromToday);
        // Calendar.MONTH is zero-based, the same convention DatePickerDialog.updateDate expects.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Returns only once the cost popup is up, so callers must accept or dismiss it next.
        await(() -> popup(home, "historic_cost_credits") != null);
    }
}
