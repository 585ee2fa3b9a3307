/*
 * Runs Home against the stub server using the fixtures of HomeTestBase: a signed-in user me, a
 * member bea and the group they share. Each test launches Home and acts on the map, list, toolbar
 * selector or bottom sheets. It then checks the screen text, the server's state or the intent Home
 * started. Background work such as address lookups and server calls is waited for with await.
 * Pushes reach the device through deliverPushes or receivePush, and the main looper is idled so
 * their handlers run. Tests that take the server down restore it in a finally block so later steps
 * see it up.
 */
package com.app.wayo.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.wayo.R;
import com.app.wayo.TestServer;
import com.app.wayo.entities.httpRequest.users.FollowRequest;
import com.app.wayo.entities.httpRequest.users.StartFollowRequest;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.ConfirmFollowEvent;
import com.app.wayo.listeners.UpdateCreditsEvent;
import com.app.wayo.listeners.UpdateGroupsEvent;
import com.app.wayo.listeners.WinCreditsEvent;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.gcm.GCMPushReceiverService;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.awaitStarted;
import static com.app.wayo.TestDevice.deliverPushes;
import static com.app.wayo.TestDevice.listedRow;
import static com.app.wayo.TestDevice.open;
import static com.app.wayo.TestDevice.popup;
import static com.app.wayo.TestDevice.pushReceiver;
import static com.app.wayo.TestDevice.receivePush;
import static com.app.wayo.TestDevice.rowWithText;
import static com.app.wayo.TestDevice.text;
import static com.app.wayo.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's map, list, sheets and events (jobs H1-H9 and H12) against the replacement server.
 */
public class HomeActivityTest extends HomeTestBase {

    @Test
    public void h1_groupMembersOnMapAndInListWithAddresses() throws Exception {
        HomeActivity_ home = launch();
        assertEquals("Ana", text(row(home, 0), R.id.row_map_list_name));
        assertEquals("Bea", text(row(home, 1), R.id.row_map_list_name));
        // Addresses are looked up asynchronously, so the test waits for Bea's row before reading
        // both rows directly.
        await(() -> text(row(home, 1), R.id.row_map_list_address).equals("Carrer de la Marina, 56, Barcelona"));
        assertEquals("Ronda de Sant Pere, 35, Barcelona", text(row(home, 0), R.id.row_map_list_address));
        // Distance is shown to one decimal with km appended, as in 1.0km.
        assertEquals("1.0km", text(row(home, 1), R.id.row_map_list_distance));
        // Tapping the map at Bea's coordinates selects her and puts her name in the toolbar title;
        // the same point appears again in the navigation intent checked in h7.
        tap(home, 41.39972, 2.18287);
        assertEquals("Bea", text(home.findViewById(R.id.toolbar), R.id.toolbarTitle));
    }

    @Test
    public void h1_eachRoundMovesMembersAndLooksUpTheirNewAddress() throws Exception {
        HomeActivity_ home = launch();
        at(bea, 40.4169, -3.7035);
        // Moving Bea on the server shows in Home only after the next round, so nextRound comes
        // before the await on her new address.
        nextRound();
        await(() -> "Puerta del Sol, 1, Madrid".equals(address(home, 1)));
        // Row index 1 and usersGroup index 1 are both Bea, so the list and the model are checked
        // for the same member.
        assertEquals(40.4169, home.usersGroup.get(1).getLastPosition().getLatitude(), 1e-9);
    }

    @Test
    public void h2_ownMarkerFollowsTheFixesOfLocationService() throws Exception {
        HomeActivity_ home = launch();
        // A location fix for the device itself updates row 0 and userData, not a group member.
        fix(40.4238, -3.7122);
        await(() -> "Gran Via, 3, Madrid".equals(address(home, 0)));
        assertEquals(40.4238, home.userData.getLastPosition().getLatitude(), 1e-9);
    }

    @Test
    public void h2_newGpsSettingsReachLocationService() throws Exception {
        HomeActivity_ home = launch();
        click(home, R.id.nav_settings);
        // Settings covers Home while the GPS settings change, then returns to it.
        ActivityController<SettingsActivity_> settings = open(SettingsActivity_.class);
        // Home is paused and stopped while Settings covers it, and the interval is written to
        // preferences only then, so Home can learn of it only on its way back.
        device.home.pause().stop();
        new SharedPreferencesManager(app).writeIntoPreferences("shared_preferences_gps_interval", 13);
        settings.pause();
        // Home gets RESULT_OK from Settings, then restarts and resumes; idling the looper lets the
        // new request reach the location manager.
        shadowOf(home).receiveResult(new Intent(app, SettingsActivity_.class), Activity.RESULT_OK, new Intent());
        device.home.restart().resume();
        settings.stop().destroy();
        ShadowLooper.idleMainLooper();
        // The expected interval comes from Utils reading the same preferences, so the test does
        // not hard-code what value 13 maps to.
        assertEquals(Utils.getMinIntervalByPreferences(app),
                shadowOf(locationManager()).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
    }

    @Test
    public void h3_switchGroupFromTheToolbarSelector() throws Exception {
        StubServer.User carla = TestServer.newUser("Carla");
        at(carla, 40.4153, -3.6844);
        StubServer.Group work = TestServer.group("Work", me, carla);
        HomeActivity_ home = launch();
        click(home, R.id.toolbarSelector);
        // Two groups are listed: the fixture group plus Work.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.toolbarSelectorList)).getAdapter().getItemCount());
        selectorRow(home, work.name).performClick();
        // The member list and Carla's address arrive separately, so both conditions are awaited
        // together.
        await(() -> home.usersGroup.size() == 2 && "Calle de Alcala, 14, Madrid".equals(address(home, 1)));
        assertEquals("Carla", text(row(home, 1), R.id.row_map_list_name));
        assertEquals(work.name, text(home.findViewById(R.id.toolbar), R.id.toolbarTitle));
    }

    @Test
    public void h3_expiredTokenWhileSwitchingGoesToLogin() throws Exception {
        StubServer.Group work = TestServer.group("Work", me, bea);
        HomeActivity_ home = launch();
        // Dropping every token of me from the server makes the request for the switched group fail
        // as expired.
        server.tokens.values().removeIf(me.id::equals);
        click(home, R.id.toolbarSelector);
        selectorRow(home, work.name).performClick();
        await(home::isFinishing);
        Intent login = awaitStarted();
        assertEquals(WelcomeActivity_.class.getName(), login.getComponent().getClassName());
        // The welcome screen is told to open straight on login.
        assertTrue(login.getBooleanExtra("param_go_to_login", false));
    }

    @Test
    public void h4_hideAndShowMyselfInTheGroup() throws Exception {
        HomeActivity_ home = launch();
        row(home, 0).performClick();
        row(home, 0).performClick();
        click(home, R.id.map_myself_bottom_sheet_hide_position);
        // Each toggle is checked against the server's hidden set; the bottom sheet text follows
        // it.
        await(() -> group.hidden.contains(me.id));
        assertEquals("Show my position", text(home.findViewById(R.id.myself_bottom_sheet_layout), R.id.map_myself_bottom_sheet_hide_text));
        click(home, R.id.map_myself_bottom_sheet_hide_position);
        await(() -> !group.hidden.contains(me.id));
        // Not taken by the server, the change goes back.
        server.down = true;
        try {
            click(home, R.id.map_myself_bottom_sheet_hide_position);
            // The snackbar signals that the failed request has been handled, and only after it are
            // the label and the flag checked for the rollback.
            await(() -> home.findViewById(android.support.design.R.id.snackbar_text) != null);
        } finally {
            // Restored in finally, so an exception in the try block does not leave the server down
            // for what follows.
            server.down = false;
        }
        assertEquals("Hide my position", text(home.findViewById(R.id.myself_bottom_sheet_layout), R.id.map_myself_bottom_sheet_hide_text));
        assertTrue(home.userData.isVisible());
    }

    @Test
    public void h4_hideAndShowMyselfInAnotherGroupFromTheSelector() throws Exception {
        StubServer.Group work = TestServer.group("Work", me, bea);
        HomeActivity_ home = launch();
        click(home, R.id.toolbarSelector);
        View toggle = selectorRow(home, work.name).findViewById(R.id.group_selector_visibility_button);
        toggle.performClick();
        await(() -> work.hidden.contains(me.id));
        toggle.performClick();
        await(() -> !work.hidden.contains(me.id));
        // Not taken by the server, the change goes back.
        UserData mine = home.groupsList.stream().filter(g -> g.getId().equals(work.id)).findFirst().get()
                .getUsers().stream().filter(u -> u.getId().equals(me.id)).findFirst().get();
        server.down = true;
        try {
            selectorRow(home, work.name).findViewById(R.id.group_selector_visibility_button).performClick();
            // The flag flips at once, before the server answers, and flips back once the refused
            // request returns.
            assertTrue(!mine.isVisible());
            await(mine::isVisible);
        } finally {
            server.down = false;
        }
    }

    @Test
    public void h5_memberSheetShowsAddressDistanceAndTravelTimes() throws Exception {
        HomeActivity_ home = launch();
        openBea(home);
        View sheet = home.findViewById(R.id.detail_bottom_sheet_layout);
        // Travel times arrive after the sheet opens; waiting on the walk time lets the car and
        // bike times be read directly.
        await(() -> "12 mins".equals(text(sheet, R.id.map_detail_bottom_sheet_list_navigation_walk_time)));
        assertTrue(sheet.isShown());
        assertEquals("2 mins", text(sheet, R.id.map_detail_bottom_sheet_list_navigation_car_time));
        assertEquals("4 mins", text(sheet, R.id.map_detail_bottom_sheet_list_navigation_bike_time));
        assertEquals("Carrer de la Marina, 56, Barcelona", text(sheet, R.id.user_address));
        // Only the ending is checked; the full text serves as the failure message.
        assertTrue(text(sheet, R.id.user_distance), text(sheet, R.id.user_distance).endsWith("1.0km away"));
        assertEquals("80%", text(sheet, R.id.user_battery_text));
    }

    @Test
    public void h6_followTakesItsCreditsAndThePushConfirmsIt() throws Exception {
        HomeActivity_ home = launch();
        openBea(home);
        click(home, R.id.map_detail_bottom_sheet_follow);
        accept(home, "follow_popup");
        await(() -> "Follow requested".equals(text(home.findViewById(R.id.toolbar), R.id.toolbarSubtitle)));
        // The pending follow from me is found on the server and checked to point at Bea, and its
        // id is then used for Bea's accept.
        StubServer.Follow follow = server.follows.values().stream().filter(f -> f.from.equals(me.id)).findFirst().get();
        assertEquals(bea.id, follow.to);
        // me.credits is the server's balance after the charge, so the drawer must show the same
        // number.
        assertEquals(me.credits + " credits", text(home.findViewById(R.id.drawer_layout), R.id.navigation_drawer_user_credits));
        // Bea's phone accepts; the server's push reaches this device.
        ServicesFactory.getInstance().getUsersService().startFollow(new StartFollowRequest(server.tokenFor(bea), follow.id)).execute();
        deliverPushes(me);
        // Idling runs the handlers posted by the delivered push, which switch the subtitle to
        // Following.
        ShadowLooper.idleMainLooper();
        assertEquals("Following", text(home.findViewById(R.id.toolbar), R.id.toolbarSubtitle));
    }

    @Test
    public void h6_aFollowConfirmedWhileNoOneIsSelected() throws Exception {
        HomeActivity_ home = launch();
        ServicesFactory.getInstance().getUsersService().follow(new FollowRequest(server.tokenFor(me), bea.id, true)).execute();
        StubServer.Follow follow = server.follows.values().stream().filter(f -> f.from.equals(me.id)).findFirst().get();
        ServicesFactory.getInstance().getUsersService().startFollow(new StartFollowRequest(server.tokenFor(bea), follow.id)).execute();
        deliverPushes(me);
        ShadowLooper.idleMainLooper();
        // With no member selected, the confirmation is stored as a per-member preference and no
        // sticky ConfirmFollowEvent is left behind.
        assertTrue(new SharedPreferencesManager(home).readPreference("shared_preferences_user_follow_" + bea.id, false));
        assertNull(EventBus.getDefault().getStickyEvent(ConfirmFollowEvent.class));
    }

    @Test
    public void h6_tooFewCreditsToFollowShowsTheCreditsPopup() throws Exception {
        me.credits = 2;
        me.lastLoginDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        HomeActivity_ home = launch();
        openBea(home);
        click(home, R.id.map_detail_bottom_sheet_follow);
        assertNotNull(popup(home, "not_enough_credits_popup"));
        // No follow from me reaches the server when credits are short.
        assertTrue(server.follows.values().stream().noneMatch(f -> f.from.equals(me.id)));
    }

    @Test
    public void h7_callAndNavigateToTheMember() throws Exception {
        HomeActivity_ home = launch();
        openBea(home);
        click(home, R.id.map_detail_bottom_sheet_call);
        // Without the CALL_PHONE permission the call button only opens the dialer; after the
        // permission is granted, the same button places the call.
        Intent dial = awaitStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + bea.phone, dial.getDataString());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(home, R.id.map_detail_bottom_sheet_call);
        Intent call = awaitStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + bea.phone, call.getDataString());
        click(home, R.id.map_detail_bottom_sheet_walk_nav);
        Intent chooser = awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Navigation goes through a chooser; the wrapped intent carries Bea's position with six
        // decimals, so 41.39972 becomes 41.399720.
        Intent nav = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(nav.getDataString(), nav.getDataString().contains("41.399720,2.182870"));
    }

    @Test
    public void h8_placeSheetAndTheMembersAlertSwitches() throws Exception {
        StubServer.Place school = TestServer.place(group, me, "School", "Carrer de Mallorca, 401", 41.40363, 2.17436, 100);
        HomeActivity_ home = launch();
        tap(home, school.lat, school.lng);
        // The place sheet shows the name and the address on two lines.
        assertEquals("School\nCarrer de Mallorca, 401",
                text(home.findViewById(R.id.place_bottom_sheet_layout), R.id.place_detail_bottom_sheet_address));
        home.onBackPressed();
        // Back closes the place sheet; a second of looper time lets that finish before Bea's sheet
        // opens.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        openBea(home);
        RecyclerView alerts = (RecyclerView) home.findViewById(R.id.map_detail_bottom_sheet_alert_list);
        // Its enter switch sets an alert, which the server records as one from me on Bea with in
        // set.
        View alertRow = layout(alerts).findViewHolderForAdapterPosition(0).itemView;
        alertRow.findViewById(R.id.map_detail_bottom_sheet_list_alert_enter).performClick();
        await(() -> server.alerts.stream().anyMatch(a -> a.watcher.equals(me.id) && a.target.equals(bea.id) && a.in));
        alertRow.performClick();
        Intent edit = awaitStarted();
        assertEquals(AddPlaceActivity_.class.getName(), edit.getComponent().getClassName());
        // Clicking the alert row opens the place editor for that same place.
        assertEquals(school.id, ((com.app.wayo.entities.Place) edit.getParcelableExtra("param_point")).getId());
    }

    @Test
    public void h9_telemetryBehindItsCreditPopupWithWeather() throws Exception {
        // Enough for telemetry (3) but not for a day of history (10).
        me.credits = 5;
        me.lastLoginDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        HomeActivity_ home = launch();
        openBea(home);
        click(home, R.id.km_layout_detail);
        accept(home, "telemetry_cost_credits");
        View sheet = home.findViewById(R.id.sensor_bottom_sheet_layout);
        // Telemetry is fetched after the credits are accepted; the weather row showing 18 º C
        // marks its arrival.
        await(() -> sensor((RecyclerView) home.findViewById(R.id.sensor_bottom_sheet_list), "18 º C"));
        assertEquals("Carrer de la Marina, 56, Barcelona", text(sheet, R.id.telemetry_address));
        assertEquals("80%", text(sheet, R.id.telemetryBatteryLevelText));
        // Telemetry costs 3, so 5 − 3 = 2 credits remain, both on the server and in the drawer.
        assertEquals(2, me.credits);
        assertEquals("2 credits", text(home.findViewById(R.id.drawer_layout), R.id.navigation_drawer_user_credits));
        click(home, R.id.map_sensor_bottom_sheet_telemetry_btn);
        assertEquals(TelemetryActivity_.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void h9_telemetryRefusedByTheServerShowsTheCreditsNeeded() throws Exception {
        HomeActivity_ home = launch();
        // Lowered after launch, so Home still shows enough credits and the refusal comes from the
        // server.
        me.credits = 1;
        openBea(home);
        click(home, R.id.km_layout_detail);
        accept(home, "telemetry_cost_credits");
        await(() -> popup(home, "not_enough_credits_popup") != null);
        String message = text(popup(home, "not_enough_credits_popup"), R.id.popup_primary_text);
        // The popup must show the 3 credits needed as a positive number.
        assertTrue(message, message.contains(" 3") && !message.contains("-3"));
    }

    @Test
    public void h12_eventsBadgeCreditsWonGroupsUpdateAndExit() throws Exception {
        // Posted sticky before launch, so Home picks the event up when it starts and shows the
        // credits popup.
        EventBus.getDefault().postSticky(new WinCreditsEvent(5));
        HomeActivity_ home = launch();
        assertNotNull(popup(home, "credits_popup"));
        GCMPushReceiverService gcm = pushReceiver();
        // A push carrying only a badge sets the notifications counter.
        receivePush(gcm, "param1", "0", "badge", "3");
        ShadowLooper.idleMainLooper();
        assertEquals("3", text(home.findViewById(R.id.toolbar), R.id.notificationsNumber));
        // Another member joins: the server tells the group (push 15) and Home reloads it.
        StubServer.User carla = TestServer.newUser("Carla");
        at(carla, 40.4153, -3.6844);
        // Carla is added straight into the server's group, so it is the push that makes Home
        // reload.
        group.members.put(carla.id, StubServer.MEMBER);
        receivePush(gcm, "param1", "15", "param2", group.id, "badge", "3");
        await(() -> home.usersGroup.size() == 3);
        home.onBackPressed();
        // Back asks for confirmation, and accepting the exit popup finishes Home.
        accept(home, "exit_popup");
        assertTrue(home.isFinishing());
    }

    @Test
    public void h12_expiredTokenOnGroupsUpdateGoesToLoginAndTheNextHomeStartsClean() throws Exception {
        HomeActivity_ home = launch();
        // A sticky credits event of 37 is left pending so the next session can be checked for
        // ignoring it.
        EventBus.getDefault().postSticky(new UpdateCreditsEvent(37));
        server.tokens.values().removeIf(me.id::equals);
        receivePush(pushReceiver(), "param1", "15", "param2", group.id, "badge", "0");
        await(home::isFinishing);
        assertEquals(WelcomeActivity_.class.getName(), awaitStarted().getComponent().getClassName());

        // Signed in again: the new Home replays neither the push nor the old session's credits.
        device.close();
        me.credits = 2;
        HomeActivity_ again = launch();
        assertEquals("2 credits", text(again.findViewById(R.id.drawer_layout), R.id.navigation_drawer_user_credits));
        assertNull(EventBus.getDefault().getStickyEvent(UpdateGroupsEvent.class));
    }

    private static View selectorRow(HomeActivity_ home, String name) {
        // Finds the toolbar selector row whose name text matches the group name.
        return listedRow(layout((RecyclerView) home.findViewById(R.id.toolbarSelectorList)), R.id.group_selector_name, name);
    }

    private static boolean sensor(RecyclerView list, String value) {
        // True when some sensor row shows this value.
        return rowWithText(layout(list), R.id.sensor_value, value) != null;
    }
}
