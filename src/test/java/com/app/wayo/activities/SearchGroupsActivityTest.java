package com.app.wayo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.TestServer;
import com.app.wayo.utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.app.wayo.activities.GroupsTestLogin.clickDialog;
import static com.app.wayo.activities.GroupsTestLogin.group;
import static com.app.wayo.activities.GroupsTestLogin.login;
import static com.app.wayo.activities.GroupsTestLogin.newUser;
import static com.app.wayo.activities.GroupsTestLogin.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchGroupsActivityTest {

    private static final double LAT = 41.3874, LNG = 2.1686;
    private static int searches;

    /** An owner placed next to the searcher, with a public group for each name. */
    private StubServer.Group[] nearby(String... names) throws Exception {
        StubServer.User owner = newUser("Olga");
        StubServer.Pos p = new StubServer.Pos();
        p.lat = LAT + 0.01;
        p.lng = LNG;
        p.time = System.currentTimeMillis();
        owner.positions.add(p);
        StubServer.Group[] gs = new StubServer.Group[names.length];
        for (int i = 0; i < names.length; i++) gs[i] = group(names[i], true, owner);
        return gs;
    }

    /** Opens the screen with the extras of Home's drawer search entry, then searches for text. */
    private SearchGroupsActivity search(String text) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchGroupsActivity_.class);
        i.putExtra("param_latitude", LAT);
        i.putExtra("param_longitude", LNG);
        SearchGroupsActivity screen = Robolectric.buildActivity(SearchGroupsActivity_.class, i).setup().get();
        TestServer.await(() -> screen.adapter != null);
        Object first = screen.adapter;
        EditText box = screen.findViewById(R.id.searchEditText);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.await(() -> screen.adapter != first);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return screen;
    }

    private void apply(SearchGroupsActivity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.groupsList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.row_search_groups_title);
            if (title != null && name.equals(title.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.row_search_groups_item_button).performClick();
                clickDialog(DialogInterface.BUTTON_POSITIVE);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void findsAPublicGroupNearbyAndJoinsIt() throws Exception {
        String name = "Hikers " + (++searches);
        StubServer.Group g = nearby(name)[0];
        StubServer.User sam = newUser("Sam");
        login(sam);
        SearchGroupsActivity screen = search(name);
        apply(screen, name);
        TestServer.await(() -> shows(screen, "Applied"));
        assertEquals(Integer.valueOf(StubServer.MEMBER), g.members.get(sam.id));

        screen.onBackPressed();
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("param_update_groups", false));
        assertEquals(g.id, result.getStringExtra("param_id_new_group"));
    }

    @Test
    public void fromHomeTheJoinedGroupBecomesTheSelectedGroup() throws Exception {
        String name = "Walkers " + (++searches);
        StubServer.Group g = nearby(name)[0];
        HomeFlow flow = new HomeFlow("6101200");
        flow.user.selectedGroupId = group("Own", false, flow.user).id;
        try {
            HomeActivity home = flow.home.get();
            home.findViewById(R.id.nav_search).performClick();
            SearchGroupsActivity screen = (SearchGroupsActivity) HomeFlow.open(home);
            TestServer.await(() -> screen.adapter != null);
            Object first = screen.adapter;
            EditText box = screen.findViewById(R.id.searchEditText);
            box.setText(name);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            TestServer.await(() -> screen.adapter != first);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            apply(screen, name);
            TestServer.await(() -> shows(screen, "Applied"));
            screen.onBackPressed();
            HomeFlow.back(home, screen);
            TestServer.await(() -> home.actualGroup != null && home.actualGroup.getId().equals(g.id));
        } finally {
            flow.close();
        }
    }

    @Test
    public void pagesThroughTheNearestGroupsUntilAnEmptyPage() throws Exception {
        String name = "Pages " + (++searches);
        String[] names = new String[12];
        for (int i = 0; i < names.length; i++) names[i] = name + " " + i;
        nearby(names);
        login(newUser("Sam"));
        SearchGroupsActivity screen = search(name);
        // Header, 3 recommended, header, 10 nearest and the loader row.
        assertEquals(16, screen.adapter.getItemCount());
        RecyclerView list = screen.findViewById(R.id.groupsList);
        list.scrollToPosition(screen.adapter.getItemCount() - 1);
        TestServer.await(() -> screen.adapter.getItemCount() == 18);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.scrollToPosition(screen.adapter.getItemCount() - 1);
        TestServer.await(() -> screen.adapter.getItemCount() == 17);
        assertTrue(screen.adapter.getItem(16).getName().startsWith(name));
    }

    @Test
    public void aModeratedGroupWaitsForTheOwnerAndTheGroupLimitRefuses() throws Exception {
        String name = "Moderated " + (++searches);
        StubServer.Group[] gs = nearby(name + " a", name + " b");
        gs[0].moderation = true;
        StubServer.User sam = newUser("Sam");
        login(sam);
        SearchGroupsActivity screen = search(name);
        apply(screen, name + " a");
        TestServer.await(() -> shows(screen, "The group is moderated: your request has been sent"));
        assertEquals(Integer.valueOf(StubServer.REQUESTED), gs[0].members.get(sam.id));
        StubServer.User owner = TestServer.get().users.get(gs[0].owner);
        assertEquals(6, owner.notices.get(owner.notices.size() - 1).type);

        for (int i = 0; i < StubServer.MAX_GROUPS; i++) group("Mine " + i, false, sam);
        apply(screen, name + " b");
        TestServer.await(() -> shows(screen, "The group is full"));
        assertTrue(!gs[1].members.containsKey(sam.id));
    }

    @Test
    public void anExpiredTokenGoesBackToLogin() throws Exception {
        new SharedPreferencesManager(RuntimeEnvironment.getApplication()).writeIntoPreferences("shared_preferences_token", "expired");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchGroupsActivity_.class);
        SearchGroupsActivity screen = Robolectric.buildActivity(SearchGroupsActivity_.class, i).setup().get();
        TestServer.await(screen::isFinishing);
        assertEquals(WelcomeActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
