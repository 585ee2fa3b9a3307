/*
 * Drives the place screens end to end under Robolectric against the shared TestServer. setUp seeds
 * a fresh user with a position and a one-member group, and feeds the LocationManager a fix at the
 * same point, so the map and the geocoder start from a known spot. Each test opens the places list
 * from Home's drawer and then the add or edit screen, acts on its views, and checks what the
 * server stored. Waits for the app's background calls go through TestServer.await, and fixed 100
 * ms looper idles let newly started activities lay out; server state is read and changed under the
 * server's lock, as TestServer's own helpers do.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.services.places.GeocoderIntentService;
import com.app.wayo.utils.popups.CreditsNotEnoughPopUp;
import com.app.wayo.utils.popups.DeletePlacePopUp;
import com.app.wayo.utils.popups.PlaceCostCreditsPopUp;
import com.app.wayo.utils.popups.PlaceCreatedPopup;
import com.app.wayo.utils.popups.PlaceNotCreatedPopup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.clickPopup;
import static com.app.wayo.TestDevice.handBackResult;
import static com.app.wayo.TestDevice.open;
import static com.app.wayo.TestDevice.popup;
import static com.app.wayo.TestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * P2 and P3: create a place (map point or address search, free or paid), edit, delete and view one.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPlaceActivityTest {

    /**
     * The point setUp uses both as the server position and as the device fix; tapMapAt treats it
     * as the map's centre when turning a latitude and longitude into pixels.
     */
    private static final double RONDA_LAT = 41.39155, RONDA_LNG = 2.1774;

    @Rule
    public final TestDevice device = new TestDevice();

    private StubServer server;
    private Application app;
    /** A new user, somewhere in Barcelona, alone in a new group of theirs. */
    private StubServer.User me;
    /**
     * The group every test's places belong to; only() and the 402 test find places by its id, so
     * places of other tests on the shared server are ignored.
     */
    private StubServer.Group group;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // newUser hands out a phone number no other user of the JVM has, so tests sharing the one
        // server never collide.
        me = TestServer.newUser("Me");
        TestServer.position(me, RONDA_LAT, RONDA_LNG);
        group = TestServer.group("My group", me);
        // The device's last fix, which a new place starts from.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(RONDA_LAT);
        fix.setLongitude(RONDA_LNG);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Gives the shadow LocationManager this GPS fix as its latest location, so the add screen
        // finds it when it asks for the last fix.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    @Test
    public void placeFoundByAddressIsCreatedFromHomeAndListed() throws Exception {
        ActivityController<PlacesActivity_> places = openPlaces();
        AddPlaceActivity_ add = openAddPlace(places.get());

        name(add, "Work");
        AutoCompleteTextView search = add.findViewById(R.id.searchEditText);
        search.requestFocus();
        search.setText("mallorca");
        // The adapter reaches exactly one suggestion only after the server's answer to the
        // "mallorca" search arrives.
        TestServer.await(() -> search.getAdapter().getCount() == 1);
        search.showDropDown();
        // Lets the drop-down show before its first row is clicked through Robolectric's latest
        // ListPopupWindow.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        shadowOf(app).getLatestListPopupWindow().performItemClick(0);
        // Picking a suggestion updates the subtitle asynchronously; confirming before the street
        // shows would send the old point.
        TestServer.await(() -> text(add, R.id.toolbarSubtitle).contains("Carrer de Mallorca"));
        add.findViewById(R.id.add_place_confirm_button).performClick();
        TestServer.await(() -> popup(add, PlaceCreatedPopup.class) != null);
        clickPopup(add, PlaceCreatedPopup.class, R.id.popup_positive_btn);

        assertTrue(add.isFinishing());
        StubServer.Place stored = only();
        assertEquals("Work", stored.name);
        assertEquals("401, Carrer de Mallorca, Barcelona, 08013, ES", stored.address);
        assertEquals(41.40363, stored.lat, 1e-6);
        // The test never sets a radius, so 200 is what the screen sends when left untouched.
        assertEquals(200, stored.radius);
        // Delivers add's result to the list as onActivityResult would; the pause and resume that
        // follow make the list reload its rows.
        handBackResult(places.get(), add);
        places.pause().resume();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Work", text(places.get(), R.id.row_place_name));
        assertEquals(Activity.RESULT_OK, shadowOf(places.get()).getResultCode());
    }

    @Test
    public void mapTapPutsThePlaceThereWithTheGeocodedAddress() throws Exception {
        AddPlaceActivity_ add = openAddPlace(openPlaces().get());
        // The screen geocodes the fix through an IntentService that Robolectric does not run by
        // itself, so runGeocoder runs it here.
        runGeocoder();
        assertEquals("Ronda de Sant Pere, 35, Barcelona", text(add, R.id.toolbarSubtitle));

        // A tap moves the point, which starts a second geocoding that must be run before the
        // subtitle changes.
        tapMapAt(add, 41.39972, 2.18287);
        runGeocoder();
        assertEquals("Carrer de la Marina, 56, Barcelona", text(add, R.id.toolbarSubtitle));
        name(add, "Market");
        add.findViewById(R.id.add_place_confirm_button).performClick();
        TestServer.await(() -> popup(add, PlaceCreatedPopup.class) != null);

        StubServer.Place stored = only();
        assertEquals("Carrer de la Marina, 56, Barcelona", stored.address);
        // The tap lands on a float pixel and is converted back, so only about 1e-4 degrees
        // round-trips: at density 1 the world is 8,388,608 px wide, and 1e-4 degrees of longitude
        // is about 2.3 px.
        assertEquals(41.39972, stored.lat, 1e-4);
        assertEquals(2.18287, stored.lng, 1e-4);
    }

    @Test
    public void placeThatCostsCreditsIsAskedForThenRefused402AndSessionLost401() throws Exception {
        AddPlaceActivity_ add = openAddPlace(openPlaces().get());
        // With one place already made and only 5 credits, confirming first asks to pay and the
        // server then refuses with 402, as the test name states.
        synchronized (server) {
            me.placesCreated = 1;
            me.credits = 5;
        }
        name(add, "Gym");

        add.findViewById(R.id.add_place_confirm_button).performClick();
        TestServer.await(() -> popup(add, PlaceCostCreditsPopUp.class) != null);
        clickPopup(add, PlaceCostCreditsPopUp.class, R.id.popup_positive_btn);
        TestServer.await(() -> popup(add, CreditsNotEnoughPopUp.class) != null);
        // The refused purchase leaves the server's credit count untouched.
        assertEquals(5, me.credits);

        add.findViewById(R.id.add_place_confirm_button).performClick();
        TestServer.await(() -> popup(add, PlaceCostCreditsPopUp.class) != null);
        // Removes a token of me from the server's token map, so the next call from the app is
        // answered 401.
        synchronized (server) {
            server.tokens.values().remove(me.id);
        }
        clickPopup(add, PlaceCostCreditsPopUp.class, R.id.popup_positive_btn);
        TestServer.await(() -> popup(add, PlaceNotCreatedPopup.class) != null);
        clickPopup(add, PlaceNotCreatedPopup.class, R.id.popup_positive_btn);

        // After the 401 the not-created popup closes the screen with RESULT_CANCELED and nothing
        // is stored in me's group.
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        synchronized (server) {
            for (StubServer.Place p : server.places.values()) {
                assertFalse(p.groupId.equals(group.id));
            }
        }
    }

    @Test
    public void ownPlaceIsEditedThenDeleted() throws Exception {
        // Seeded with radius 300, so the edit can be checked not to reset it to the 200 a new
        // place gets.
        StubServer.Place place = TestServer.place(group, me, "Office", "Carrer de Mallorca, 401, Barcelona", 41.40363, 2.17436, 300);
        ActivityController<PlacesActivity_> places = openPlaces();

        AddPlaceActivity_ edit = openRow(places.get());
        assertEquals("Office", ((EditText) edit.findViewById(R.id.activity_add_place_name)).getText().toString());
        name(edit, "Studio");
        edit.findViewById(R.id.add_place_confirm_button).performClick();
        // The screen finishes only after the server answered the edit, so the seeded object
        // already holds the new name.
        TestServer.await(edit::isFinishing);
        assertEquals("Studio", place.name);
        assertEquals(300, place.radius);

        // Reloads the list so its row shows "Studio" before it is opened again.
        places.pause().resume();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AddPlaceActivity_ delete = openRow(places.get());
        assertEquals("Studio", ((EditText) delete.findViewById(R.id.activity_add_place_name)).getText().toString());
        ((Toolbar) delete.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
        // The condition holds at once, so this only idles the main looper once, letting the delete
        // popup show.
        TestServer.await(() -> true);
        clickPopup(delete, DeletePlacePopUp.class, R.id.popup_positive_btn);
        TestServer.await(delete::isFinishing);
        assertFalse(server.places.containsKey(place.id));
    }

    @Test
    public void anotherMembersPlaceOpensReadOnly() throws Exception {
        // Other made the place but is not a member of the group, which holds only me.
        StubServer.User other = TestServer.newUser("Other");
        TestServer.place(group, other, "Their home", "Carrer de Sants, 18, Barcelona", 41.40363, 2.17436, 300);

        AddPlaceActivity_ view = openRow(openPlaces().get());

        assertEquals("Their home", ((EditText) view.findViewById(R.id.activity_add_place_name)).getText().toString());
        // A place made by someone else opens with the name disabled, no confirm button, and an SOS
        // action in place of delete.
        assertFalse(view.findViewById(R.id.activity_add_place_name).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.add_place_confirm_button).getVisibility());
        Menu menu = ((Toolbar) view.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.action_sos));
        assertNull(menu.findItem(R.id.action_delete));
    }

    /** Me signed in, Home's drawer item "places". */
    private ActivityController<PlacesActivity_> openPlaces() throws Exception {
        // Clicking the drawer item starts the places list, which open then builds and a frame lays
        // out.
        device.signInToHome(me).get().findViewById(R.id.nav_places).performClick();
        return afterAFrame(open(PlacesActivity_.class));
    }

    private AddPlaceActivity_ openAddPlace(PlacesActivity_ places) throws Exception {
        places.findViewById(R.id.add_place_btn).performClick();
        return afterAFrame(open(AddPlaceActivity_.class)).get();
    }

    private AddPlaceActivity_ openRow(PlacesActivity_ places) throws Exception {
        ((View) places.findViewById(R.id.row_place_name).getParent()).performClick();
        return afterAFrame(open(AddPlaceActivity_.class)).get();
    }

    /** Lets a frame pass: views added or changed since get laid out. */
    private static <T> T afterAFrame(T opened) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return opened;
    }

    private static void name(Activity add, String name) {
        ((EditText) add.findViewById(R.id.activity_add_place_name)).setText(name);
    }

    /** Runs the geocoding the screen asked for, as Android runs a started IntentService. */
    private void runGeocoder() {
        // Drains every service start the app queued, running only the geocoder ones and dropping
        // the rest; the loop ends when none is left.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (GeocoderIntentService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildIntentService(GeocoderIntentService.class, i).create().handleIntent();
            }
        }
    }

    /**
     * A tap on the map view where the point shows: the map is centred on the last fix at zoom 15
     * (Web Mercator, 256 dp world at zoom 0).
     */
    private static void tapMapAt(Activity add, double lat, double lng) {
        // The map view is the first child of the container.
        View map = ((ViewGroup) add.findViewById(R.id.map_container)).getChildAt(0);
        // Pixels across the whole world at zoom 15: 256 × density × 2^15, which at density 1 is
        // 8,388,608.
        double scale = 256 * map.getResources().getDisplayMetrics().density * Math.pow(2, 15);
        // Longitude maps linearly: tapping 2.18287 from a centre of 2.1774 is 0.00547/360 ×
        // 8,388,608, about 127.5 px right of centre at density 1.
        float x = (float) (map.getWidth() / 2.0 + (lng - RONDA_LNG) / 360 * scale);
        // mercatorY falls as latitude grows, so a point north lands above centre: 41.39972 against
        // 41.39155 gives about -253.8 px at density 1.
        float y = (float) (map.getHeight() / 2.0 + (mercatorY(lat) - mercatorY(RONDA_LAT)) * scale);
        // A down and an up at the same spot with no time between them count as a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Normalised Mercator y: 0.5 at the equator, falling toward 0 northwards and rising toward 1
     * southwards; at latitude 0 the log of 1 is 0, giving 0.5.
     */
    private static double mercatorY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The one place stored in me's group. */
    private StubServer.Place only() {
        synchronized (server) {
            StubServer.Place found = null;
            for (StubServer.Place p : server.places.values()) {
                if (p.groupId.equals(group.id)) {
                    // Fails as soon as a second place of the group turns up, so exactly one must
                    // exist.
                    assertEquals(null, found);
                    found = p;
                }
            }
            assertNotNull(found);
            return found;
        }
    }
}
