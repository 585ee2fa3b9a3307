/*
 * Tests the group search screen against the stub server. nearby creates public groups owned by a
 * user placed 0.01 degree of latitude from the search point. search types the text into an opened
 * screen, sends the IME search action and waits for a new adapter. apply taps a named row's button
 * and confirms. The tests check the shown messages, the member status stored by the stub, the
 * result extras, paging, moderation and the group limit. The static counter searches gives each
 * test group names of its own.
 */
package com.app.wayo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.clickDialog;
import static com.app.wayo.TestDevice.handBackResult;
import static com.app.wayo.TestDevice.listedRow;
import static com.app.wayo.TestDevice.open;
import static com.app.wayo.TestDevice.shows;
import static com.app.wayo.TestDevice.signIn;
import static com.app.wayo.TestServer.group;
import static com.app.wayo.TestServer.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchGroupsActivityTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /**
     * The search point, sent as the latitude and longitude extras; owners from nearby sit 0.01
     * degree north of it.
     */
    private static final double LAT = 41.3874, LNG = 2.1686;
    private static int searches;

    /** An owner placed next to the searcher, with a public group for each name. */
    private StubServer.Group[] nearby(String... names) throws Exception {
        StubServer.User owner = newUser("Olga");
        TestServer.position(owner, LAT + 0.01, LNG);
        StubServer.Group[] gs = new StubServer.Group[names.length];
        for (int i = 0; i < names.length; i++) {
            gs[i] = group(names[i], owner);
            // Only public groups are made here; moderation is switched on by the test that needs
            // it.
            gs[i].publicGroup = true;
        }
        return gs;
    }

    /** Opens the screen with the extras of Home's drawer search entry, then searches for text. */
    private SearchGroupsActivity search(String text) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchGroupsActivity_.class);
        i.putExtra("param_latitude", LAT);
        i.putExtra("param_longitude", LNG);
        return search(Robolectric.buildActivity(SearchGroupsActivity_.class, i).setup().get(), text);
    }

    /** Searches the opened screen for text. */
    private SearchGroupsActivity search(SearchGroupsActivity screen, String text) throws Exception {
        // The screen's first load sets an adapter; keeping that instance lets the next wait notice
        // the search result.
        TestServer.await(() -> screen.adapter != null);
        Object first = screen.adapter;
        EditText box = screen.findViewById(R.id.searchEditText);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Completion is detected by identity, so this depends on the screen setting a new adapter
        // for each search result.
        TestServer.await(() -> screen.adapter != first);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return screen;
    }

    private void apply(SearchGroupsActivity screen, String name) {
        // Finds the row whose title is name and taps its item button; the positive dialog button
        // confirms the join.
        listedRow((RecyclerView) screen.findViewById(R.id.groupsList), R.id.row_search_groups_title, name)
                .findViewById(R.id.row_search_groups_item_button).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void findsAPublicGroupNearbyAndJoinsIt() throws Exception {
        String name = "Hikers " + (++searches);
        StubServer.Group g = nearby(name)[0];
        StubServer.User sam = newUser("Sam");
        signIn(sam);
        SearchGroupsActivity screen = search(name);
        apply(screen, name);
        TestServer.await(() -> shows(screen, "Applied"));
        // A public group without moderation takes Sam straight in as MEMBER.
        assertEquals(Integer.valueOf(StubServer.MEMBER), g.members.get(sam.id));

        screen.onBackPressed();
        Intent result = shadowOf(screen).getResultIntent();
        // Both extras are read by the caller: one to reload the groups, one naming the group to
        // select.
        assertTrue(result.getBooleanExtra("param_update_groups", false));
        assertEquals(g.id, result.getStringExtra("param_id_new_group"));
    }

    @Test
    public void fromHomeTheJoinedGroupBecomesTheSelectedGroup() throws Exception {
        String name = "Walkers " + (++searches);
        StubServer.Group g = nearby(name)[0];
        StubServer.User user = newUser("Flow User");
        HomeActivity home = device.signInToHome(user).get();
        // Home is already loaded when the stub's selected group changes to "Own", so only the
        // returned result can move Home to the joined group.
        user.selectedGroupId = group("Own", user).id;
        home.findViewById(R.id.nav_search).performClick();
        SearchGroupsActivity screen = search(open(SearchGroupsActivity_.class).get(), name);
        apply(screen, name);
        TestServer.await(() -> shows(screen, "Applied"));
        screen.onBackPressed();
        // Delivers the search screen's result intent to Home's result handler.
        handBackResult(home, screen);
        TestServer.await(() -> home.actualGroup != null && home.actualGroup.getId().equals(g.id));
    }

    @Test
    public void pagesThroughTheNearestGroupsUntilAnEmptyPage() throws Exception {
        String name = "Pages " + (++searches);
        // Twelve matching groups: ten fill the first nearest page, and the remaining two come on
        // the second page.
        String[] names = new String[12];
        for (int i = 0; i < names.length; i++) names[i] = name + " " + i;
        nearby(names);
        signIn(newUser("Sam"));
        SearchGroupsActivity screen = search(name);
        // Header, 3 recommended, header, 10 nearest and the loader row.
        assertEquals(16, screen.adapter.getItemCount());
        RecyclerView list = screen.findViewById(R.id.groupsList);
        // Scrolling to the loader row asks for page two, which adds its 2 groups: 16 + 2 = 18,
        // with the loader kept.
        list.scrollToPosition(screen.adapter.getItemCount() - 1);
        TestServer.await(() -> screen.adapter.getItemCount() == 18);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The next scroll asks for page three; it comes back empty, so the loader row goes and 18
        // becomes 17.
        list.scrollToPosition(screen.adapter.getItemCount() - 1);
        TestServer.await(() -> screen.adapter.getItemCount() == 17);
        // Index 16 is now the twelfth nearest row (rows 5 to 16), not a loader.
        assertTrue(screen.adapter.getItem(16).getName().startsWith(name));
    }

    @Test
    public void aModeratedGroupWaitsForTheOwnerAndTheGroupLimitRefuses() throws Exception {
        String name = "Moderated " + (++searches);
        StubServer.Group[] gs = nearby(name + " a", name + " b");
        // Only the first group is moderated, so the second can show the group limit instead.
        gs[0].moderation = true;
        StubServer.User sam = newUser("Sam");
        signIn(sam);
        SearchGroupsActivity screen = search(name);
        apply(screen, name + " a");
        TestServer.await(() -> shows(screen, "The group is moderated: your request has been sent"));
        // A moderated group records Sam as REQUESTED, and the owner's newest notice must have type
        // 6.
        assertEquals(Integer.valueOf(StubServer.REQUESTED), gs[0].members.get(sam.id));
        StubServer.User owner = TestServer.get().users.get(gs[0].owner);
        assertEquals(6, owner.notices.get(owner.notices.size() - 1).type);

        // With MAX_GROUPS groups of his own, Sam's join of the second group is refused before any
        // member entry is made.
        for (int i = 0; i < StubServer.MAX_GROUPS; i++) group("Mine " + i, sam);
        apply(screen, name + " b");
        TestServer.await(() -> shows(screen, "The group is full"));
        assertTrue(!gs[1].members.containsKey(sam.id));
    }

    @Test
    public void anExpiredTokenGoesBackToLogin() throws Exception {
        TestDevice.storeToken("expired");
        // No latitude or longitude extras; the refused token is expected to end the screen first.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchGroupsActivity_.class);
        SearchGroupsActivity screen = Robolectric.buildActivity(SearchGroupsActivity_.class, i).setup().get();
        TestServer.await(screen::isFinishing);
        assertEquals(WelcomeActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
