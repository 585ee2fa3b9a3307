/*
 * Drives NewGroupActivity_ on Robolectric: open builds it with the extras Home's group selector
 * sends, name types a group name through the edit dialog and fills the description, and named
 * finds the created group on the StubServer by its name. Tests cover a private group with an
 * invited phone, Home selecting the group it gets back, a public group costing credits after
 * confirming, too few credits, an empty name with moderation shown only for public groups, and a
 * refusal once the user owns MAX_GROUPS groups. Most names include the user's phone, so lookups by
 * name stay apart from other users' groups.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.listeners.UpdateCreditsEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.answerEditDialog;
import static com.app.wayo.TestDevice.clickDialog;
import static com.app.wayo.TestDevice.handBackResult;
import static com.app.wayo.TestDevice.popup;
import static com.app.wayo.TestDevice.shows;
import static com.app.wayo.TestDevice.signIn;
import static com.app.wayo.TestServer.group;
import static com.app.wayo.TestServer.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewGroupActivityTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /** Opens the screen with the extras of Home's group selector. */
    private NewGroupActivity open(LoginRegisterResponseV2 login) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewGroupActivity_.class);
        i.putExtra("param_user_country_code", login.getUser().getCountryCode());
        i.putExtra("param_user_phone", login.getUser().getPhone());
        i.putExtra("param_user_credits", login.getUser().getCredits());
        i.putExtra("param_user_data", login.getUser());
        return Robolectric.buildActivity(NewGroupActivity_.class, i).setup().get();
    }

    private void name(NewGroupActivity screen, String name) {
        screen.findViewById(R.id.new_group_group_name).performClick();
        // The name field opens an edit dialog, and answerEditDialog types the name into it and
        // confirms.
        answerEditDialog(name);
        ((EditText) screen.findViewById(R.id.newGroupDescription)).setText("Our group");
    }

    private StubServer.Group named(String name) throws Exception {
        // Returns the first group with that exact name, or null when none was created.
        for (StubServer.Group g : TestServer.get().groups.values()) if (g.name.equals(name)) return g;
        return null;
    }

    @Test
    public void createsAPrivateGroupAndInvitesByPhone() throws Exception {
        StubServer.User ann = newUser("Ann"), bea = newUser("Bea");
        NewGroupActivity screen = open(signIn(ann));
        name(screen, "Family " + ann.phone);
        screen.findViewById(R.id.new_group_add_new_user).performClick();
        Intent invite = shadowOf(screen).getNextStartedActivity();
        assertEquals(InviteActivity_.class.getName(), invite.getComponent().getClassName());
        assertNotNull(invite.getSerializableExtra("param_user_data"));
        // Hands the result back as InviteActivity would, with Bea's phone as the only checked
        // contact.
        shadowOf(screen).receiveResult(invite, Activity.RESULT_OK,
                new Intent().putExtra("param_invite_users", new ArrayList<>(Collections.singletonList(bea.phone))));

        screen.findViewById(R.id.newGroupCreateBtn).performClick();
        TestServer.await(screen::isFinishing);

        StubServer.Group g = named("Family " + ann.phone);
        // The result carries the id the server gave the new group.
        assertEquals(g.id, shadowOf(screen).getResultIntent().getStringExtra("param_id_new_group"));
        assertEquals(ann.id, g.owner);
        // Private is the default, since the public option was never clicked.
        assertFalse(g.publicGroup);
        assertEquals(Integer.valueOf(StubServer.INVITED), g.members.get(bea.id));
        assertEquals(0, bea.notices.get(bea.notices.size() - 1).type);
    }

    @Test
    public void fromHomeTheNewGroupBecomesTheSelectedGroup() throws Exception {
        StubServer.User user = newUser("Flow User");
        HomeActivity home = device.signInToHome(user).get();
        home.findViewById(R.id.toolbar_selector_create_new_group).performClick();
        NewGroupActivity screen = TestDevice.open(NewGroupActivity_.class).get();
        name(screen, "From home " + user.phone);
        screen.findViewById(R.id.newGroupCreateBtn).performClick();
        TestServer.await(screen::isFinishing);
        handBackResult(home, screen);
        // Waits until Home has switched its selected group to the one just created.
        TestServer.await(() -> home.actualGroup != null && home.actualGroup.getId().equals(named("From home " + user.phone).id));
    }

    @Test
    public void aPublicGroupCostsCreditsAfterConfirming() throws Exception {
        StubServer.User ann = newUser("Ann");
        LoginRegisterResponseV2 login = signIn(ann);
        NewGroupActivity screen = open(login);
        name(screen, "Runners " + ann.phone);
        screen.findViewById(R.id.new_group_privacity_public).performClick();
        screen.findViewById(R.id.newGroupCreateBtn).performClick();
        // A public group asks for confirmation first, and only the positive button creates it.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(screen::isFinishing);

        assertTrue(named("Runners " + ann.phone).publicGroup);
        // The balance drops by 20 from the one sign-in returned.
        assertEquals(login.getUser().getCredits() - 20, ann.credits);
        // removeStickyEvent both returns the posted credits event and removes it, so it does not
        // linger for other tests.
        assertEquals(ann.credits, EventBus.getDefault().removeStickyEvent(UpdateCreditsEvent.class).getCurrentCredits());
    }

    @Test
    public void tooFewCreditsShowThePopupAndCreateNothing() throws Exception {
        StubServer.User ann = newUser("Ann");
        // Zero credits is below the cost of any public group.
        ann.credits = 0;
        NewGroupActivity screen = open(signIn(ann));
        name(screen, "Poor " + ann.phone);
        screen.findViewById(R.id.new_group_privacity_public).performClick();
        screen.findViewById(R.id.newGroupCreateBtn).performClick();
        TestServer.await(() -> popup(screen, "not_enough_credits_popup") != null);
        // named returns null, so no group with that name reached the server.
        assertEquals(null, named("Poor " + ann.phone));
    }

    @Test
    public void anEmptyNameIsRefusedAndModerationBelongsToPublicGroups() throws Exception {
        StubServer.User ann = newUser("Ann");
        NewGroupActivity screen = open(signIn(ann));
        assertEquals(0, screen.findViewById(R.id.toolbar).getTop());
        View moderation = screen.findViewById(R.id.newGroupModeration);
        assertFalse(moderation.isShown());
        // Toggled twice, checking the moderation block follows each choice, not just the first.
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.new_group_privacity_public).performClick();
            assertTrue(moderation.isShown());
            screen.findViewById(R.id.new_group_privacity_private).performClick();
            assertFalse(moderation.isShown());
        }

        // Without a name the creation is refused on the screen and no request reaches the server.
        screen.findViewById(R.id.newGroupCreateBtn).performClick();
        TestServer.await(() -> shows(screen, "Enter a group name"));
        assertTrue(TestServer.get().groups.values().stream().noneMatch(g -> g.owner.equals(ann.id)));
    }

    @Test
    public void aRefusedCreationOffersARetry() throws Exception {
        StubServer.User ann = newUser("Ann");
        // Fills Ann's quota, so the server refuses one more group.
        for (int i = 0; i < StubServer.MAX_GROUPS; i++) group("Full" + i, ann);
        NewGroupActivity screen = open(signIn(ann));
        name(screen, "One too many");
        screen.findViewById(R.id.newGroupCreateBtn).performClick();
        TestServer.await(() -> shows(screen, "The server returned an error"));
        // After the refusal the screen stays open with its create button shown, so the user can
        // try again.
        assertTrue(screen.findViewById(R.id.newGroupCreateBtn).isShown());
        assertFalse(screen.isFinishing());
    }
}
