package com.app.wayo.activities;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.utils.SharedPreferencesManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.clickPopup;
import static com.app.wayo.TestDevice.map;
import static com.app.wayo.TestServer.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the Home tests: a group on the replacement server with me (Ana, at Ronda de
 * Sant Pere in Barcelona) and Bea (at Carrer de la Marina), me signed in, and Home started with
 * the extras SplashActivity passes after sign-in, bound to a running LocationService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {

    @Rule
    public final TestDevice device = new TestDevice();

    StubServer server;
    Application app;
    StubServer.User me, bea;
    StubServer.Group group;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        me = TestServer.newUser("Ana");
        bea = TestServer.newUser("Bea");
        group = TestServer.group("Family", me, bea);
        at(bea, 41.39972, 2.18287);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix(41.39155, 2.1774);
    }

    /** A position of u uploaded to the server now. */
    static void at(StubServer.User u, double lat, double lng) {
        StubServer.Pos p = TestServer.position(u, lat, lng);
        p.battery = 80;
        p.speed = 12;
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

    /** Signs me in and starts Home with the extras SplashActivity.continueLogin passes, past the wizard. */
    HomeActivity_ launch() throws Exception {
        new SharedPreferencesManager(app).writeIntoPreferences("shared_preferences_wizard_showed_first_time", true);
        final HomeActivity_ home = device.signInToHome(me).get();
        await(() -> address(home, 1) != null);
        return home;
    }

    /** Lets the TaskManager's next round come (it waits five seconds between rounds). */
    static void nextRound() {
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    static String address(HomeActivity_ home, int row) {
        return home.usersGroup.size() > row ? home.usersGroup.get(row).getAddress() : null;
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

    static void accept(HomeActivity_ home, String tag) {
        clickPopup(home, tag, R.id.popup_positive_btn);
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
}
