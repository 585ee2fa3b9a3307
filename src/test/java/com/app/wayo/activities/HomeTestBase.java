package com.app.wayo.activities;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.TestServer;
import com.app.wayo.entities.httpRequest.users.LoginRequest;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.broadcast.LocationService;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the Home tests: a group on the replacement server with me (Ana, at Ronda de
 * Sant Pere in Barcelona) and Bea (at Carrer de la Marina), me signed in, and Home started with
 * the extras SplashActivity passes after sign-in, bound to a running LocationService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {

    private static int seq = 0;

    StubServer server;
    Application app;
    ActivityController<HomeActivity_> controller;
    ServiceController<LocationService> service;
    StubServer.User me, bea;
    StubServer.Group group;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().removeAllStickyEvents();
        String phone = "7" + (System.currentTimeMillis() % 1000000) + (seq++);
        me = server.addUser(34, phone + "1", "Ana", "pw");
        bea = server.addUser(34, phone + "2", "Bea", "pw");
        group = group("Family " + phone, me, bea);
        at(bea, 41.39972, 2.18287);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix(41.39155, 2.1774);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    StubServer.Group group(String name, StubServer.User... members) {
        StubServer.Group g = new StubServer.Group();
        g.id = "g" + name.replace(" ", "");
        g.name = name;
        g.owner = members[0].id;
        for (StubServer.User u : members) {
            g.members.put(u.id, StubServer.MEMBER);
        }
        server.groups.put(g.id, g);
        return g;
    }

    /** A position of u uploaded to the server now. */
    static void at(StubServer.User u, double lat, double lng) {
        StubServer.Pos p = new StubServer.Pos();
        p.lat = lat;
        p.lng = lng;
        p.battery = 80;
        p.speed = 12;
        p.time = System.currentTimeMillis();
        u.positions.add(p);
    }

    LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A GPS fix of this device, as Android's LocationManager hands it on. */
    void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(fix);
    }

    /** Signs me in and starts Home with the extras SplashActivity.continueLogin passes. */
    HomeActivity_ launch() throws Exception {
        LoginRegisterResponseV2 login = ServicesFactory.getInstance().getUsersService()
                .loginV2(new LoginRequest(me.phone, "es", "pw", 34, "1", "android")).execute().body();
        GlobalDataManager.getInstance().setGlobalData(login);
        Utils.postCreditsConfiguration(app, login.getCreditConfiguration());
        SharedPreferencesManager prefs = new SharedPreferencesManager(app);
        prefs.writeIntoPreferences("shared_preferences_token", login.getToken());
        prefs.writeIntoPreferences("shared_preferences_wizard_showed_first_time", true);
        Intent i = new Intent(app, HomeActivity_.class);
        i.putExtra("param_user_data", login.getUser());
        i.putParcelableArrayListExtra("param_groups_data", (ArrayList<? extends Parcelable>) login.getGroups());
        i.putExtra("param_share_position_link", (Parcelable) login.getActiveLink());
        i.putExtra("param_selected_group", login.getSelectedGroup());
        // Android binds Home to the running LocationService.
        service = Robolectric.buildService(LocationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocationService.class),
                new ComponentName(app, LocationService.class), service.get().onBind(null));
        controller = Robolectric.buildActivity(HomeActivity_.class, i).setup();
        final HomeActivity_ home = controller.get();
        await(() -> address(home, 1) != null);
        return home;
    }

    static void await(Callable<Boolean> condition) throws Exception {
        TestServer.await(condition);
    }

    /** Lets the TaskManager's next round come (it waits five seconds between rounds). */
    static void nextRound() {
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    static String address(HomeActivity_ home, int row) {
        return home.usersGroup.size() > row ? home.usersGroup.get(row).getAddress() : null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A row of the members list as the user sees it. */
    static View row(HomeActivity_ home, int position) {
        return layout((RecyclerView) home.findViewById(R.id.list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A list laid out tall enough to hold all its rows. */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static void click(HomeActivity_ home, int id) {
        home.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static View popup(HomeActivity_ home, String tag) {
        ShadowLooper.idleMainLooper();
        DialogFragment f = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getDialog().findViewById(R.id.popup_primary_text).getRootView();
    }

    static void accept(HomeActivity_ home, String tag) {
        popup(home, tag).findViewById(R.id.popup_positive_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    static GoogleMap map(HomeActivity_ home) {
        final GoogleMap[] map = new GoogleMap[1];
        SupportMapFragment f = (SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map);
        f.getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    /** The user pans the map to the point and taps what is drawn there. */
    static void tap(HomeActivity_ home, double lat, double lng) {
        SupportMapFragment f = (SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap map = map(home);
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        // Marker pictures stand above their point.
        Point p = map.getProjection().toScreenLocation(new LatLng(lat, lng));
        p.offset(0, -5);
        long t = SystemClock.uptimeMillis();
        f.getView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        f.getView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Bea's detail sheet, opened as the user does from the list: a row tap selects, a second opens. */
    void openBea(HomeActivity_ home) throws Exception {
        row(home, 1).performClick();
        row(home, 1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    Intent started(HomeActivity_ home) {
        return shadowOf(home).getNextStartedActivity();
    }

    /** A push as Play services hands it to GCMPushReceiverService. */
    static Bundle push(Map<String, String> data) {
        Bundle b = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) {
            b.putString(e.getKey(), e.getValue());
        }
        return b;
    }
}
