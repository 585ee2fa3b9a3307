package com.app.wayo.activities;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.TestServer;
import com.app.wayo.entities.Place;
import com.app.wayo.entities.httpRequest.users.LoginRequest;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.broadcast.LocationService;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * P1: the places of the selected group, opened from Home's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesActivityTest {

    @Test
    public void homeListsTheGroupsPlacesAndOpensOne() throws Exception {
        StubServer server = TestServer.get();
        StubServer.User me = memberOfNewGroup(server, "Placer");
        addPlace(server, me, me, "Office", "Carrer de Mallorca, 401, Barcelona");

        PlacesActivity_ places = openPlaces(startHome(me)).get();

        RecyclerView list = places.findViewById(R.id.places_list);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Office", ((TextView) row.findViewById(R.id.row_place_name)).getText().toString());
        assertEquals("Carrer de Mallorca, 401, Barcelona",
                ((TextView) row.findViewById(R.id.row_place_address)).getText().toString());
        assertEquals(View.GONE, places.findViewById(R.id.empty_list_imv).getVisibility());

        row.performClick();
        Intent open = shadowOf(places).getNextStartedActivity();
        assertEquals(AddPlaceActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("Office", ((Place) open.getParcelableExtra("param_point")).getName());
    }

    // ------------------------------------------------------------ shared with AddPlaceActivityTest

    /** A new user, somewhere in Barcelona, alone in a new group of theirs. */
    static StubServer.User memberOfNewGroup(StubServer server, String name) {
        synchronized (server) {
            StubServer.User me = server.addUser(34, "6115" + System.nanoTime() % 100000, name, "pw");
            StubServer.Pos at = new StubServer.Pos();
            at.lat = 41.39155;
            at.lng = 2.1774;
            at.time = System.currentTimeMillis();
            me.positions.add(at);
            StubServer.Group group = new StubServer.Group();
            group.id = "g-" + me.id;
            group.name = name + "'s group";
            group.owner = me.id;
            group.members.put(me.id, StubServer.MEMBER);
            server.groups.put(group.id, group);
            return me;
        }
    }

    /** A place in member's group, made by maker. */
    static StubServer.Place addPlace(StubServer server, StubServer.User member, StubServer.User maker,
                                     String name, String address) {
        synchronized (server) {
            StubServer.Place place = new StubServer.Place();
            place.id = "p-" + name + "-" + member.id;
            place.groupId = "g-" + member.id;
            place.userId = maker.id;
            place.name = name;
            place.address = address;
            place.lat = 41.40363;
            place.lng = 2.17436;
            place.radius = 300;
            server.places.put(place.id, place);
            return place;
        }
    }

    /** Logs in as the splash does and starts Home with the extras it passes. */
    static Activity startHome(StubServer.User me) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginRegisterResponseV2 login = ServicesFactory.getInstance().getUsersService()
                .loginV2(new LoginRequest(me.phone, "en", "pw", 34, "1", "android")).execute().body();
        GlobalDataManager.getInstance().setGlobalData(login);
        Utils.postCreditsConfiguration(app, login.getCreditConfiguration());
        new SharedPreferencesManager(app).writeIntoPreferences("shared_preferences_token", login.getToken());
        // Android binds LocationService for the screens that ask for it.
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationService.class), service.onBind(null));
        Intent i = new Intent(app, HomeActivity_.class);
        i.putExtra("param_user_data", login.getUser());
        i.putParcelableArrayListExtra("param_groups_data", (ArrayList<? extends Parcelable>) login.getGroups());
        i.putExtra("param_share_position_link", (Parcelable) login.getActiveLink());
        i.putExtra("param_selected_group", login.getSelectedGroup());
        Activity home = Robolectric.buildActivity(HomeActivity_.class, i).setup().get();
        TestServer.await(() -> true);
        return home;
    }

    /** Home's drawer item "places". */
    static ActivityController<PlacesActivity_> openPlaces(Activity home) throws Exception {
        home.findViewById(R.id.nav_places).performClick();
        return next(home, PlacesActivity_.class);
    }

    /** Starts the activity that from started last of the given class, as Android would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws Exception {
        Intent started;
        do {
            started = shadowOf(from).getNextStartedActivity();
        } while (!type.getName().equals(started.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, started).setup();
        TestServer.await(() -> true);
        frame();
        return controller;
    }

    /** Lets a frame pass: views added or changed since get laid out. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The shown popup of the given class, or null. */
    static DialogFragment popup(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    static void confirmPopup(FragmentActivity activity, Class<?> type) throws Exception {
        popup(activity, type).getView().findViewById(R.id.popup_positive_btn).performClick();
        TestServer.await(() -> true);
    }
}
