/*
 * One end-to-end test of the places screen opened from Home. A signed-in user with a position, a
 * group and one place signs in to Home and taps the drawer's places entry. The test then checks
 * the single row's name and address, the hidden empty image, and that tapping the row starts
 * AddPlaceActivity_ with that place as the "param_point" extra.
 */
package com.app.wayo.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.entities.Place;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * P1: the places of the selected group, opened from Home's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesActivityTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void homeListsTheGroupsPlacesAndOpensOne() throws Exception {
        StubServer.User me = TestServer.newUser("Placer");
        TestServer.position(me, 41.39155, 2.1774);
        StubServer.Group group = TestServer.group("Placer's group", me);
        TestServer.place(group, me, "Office", "Carrer de Mallorca, 401, Barcelona", 41.40363, 2.17436, 300);

        device.signInToHome(me).get().findViewById(R.id.nav_places).performClick();
        PlacesActivity_ places = TestDevice.open(PlacesActivity_.class).get();
        // Lets the loaded places be bound and laid out, so the child count below reflects them.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals(0, places.findViewById(R.id.toolbar).getTop());
        RecyclerView list = places.findViewById(R.id.places_list);
        // getChildCount counts laid-out rows, and one place gives exactly one.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Office", text(row, R.id.row_place_name));
        assertEquals("Carrer de Mallorca, 401, Barcelona", text(row, R.id.row_place_address));
        assertEquals(View.GONE, places.findViewById(R.id.empty_list_imv).getVisibility());

        // The started intent is read from the places screen's shadow, not run, so
        // AddPlaceActivity_ is never opened.
        row.performClick();
        Intent open = shadowOf(places).getNextStartedActivity();
        assertEquals(AddPlaceActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("Office", ((Place) open.getParcelableExtra("param_point")).getName());
    }
}
