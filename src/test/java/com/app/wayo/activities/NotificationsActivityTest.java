/*
 * Robolectric tests that drive the notifications screen against the stub server. Helpers set up
 * state in one of two ways: an invitation made through the app's groups service, or removal
 * notices added straight to a user. They then open the screen with the unread-count extra and wait
 * until the first page, and any page it asks for at once, has loaded. Each test finds a row by its
 * description text and clicks its content or delete view. It confirms the dialog, then checks the
 * screen, the member status the stub stores, or the result intent.
 */
package com.app.wayo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.entities.httpRequest.groups.CreateGroupRequest;
import com.app.wayo.entities.httpRequest.groups.JoinRejectGroupRequest;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.services.ServicesFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.clickDialog;
import static com.app.wayo.TestDevice.listedRow;
import static com.app.wayo.TestDevice.shows;
import static com.app.wayo.TestDevice.signIn;
import static com.app.wayo.TestServer.group;
import static com.app.wayo.TestServer.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    /**
     * Counts groups made by invite and by the join-request test so each gets its own name, such as
     * "Family 1" then "Open 2". Being static, it keeps counting across the test instances of one
     * run.
     */
    private static int groups;

    /** The owner creates a group through the app's service, inviting the guest by phone. */
    private StubServer.Group invite(StubServer.User owner, StubServer.User guest) throws Exception {
        // The owner's token from signIn authorizes the create request, so the group and the
        // guest's invitation come from the same call the app makes.
        String token = signIn(owner).getToken();
        // execute() runs the request synchronously. The group id read from the response body is
        // the key for the stub server's groups map on the next line.
        String id = ServicesFactory.getInstance().getGroupsService().create(new CreateGroupRequest(token, "Family " + (++groups),
                false, "", false, Collections.singletonList(guest.phone))).execute().body().getGroup().getId();
        return TestServer.get().groups.get(id);
    }

    /** Opens the screen with the extra of Home's drawer alerts entry; waits for the first page. */
    private NotificationsActivity open(LoginRegisterResponseV2 login) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NotificationsActivity_.class);
        // The unread count from Bea's or Ann's login response is passed under the same key the
        // drawer entry uses.
        i.putExtra("param_new_notifications", login.getUser().getUnreadNotifications());
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity_.class, i).setup().get();
        // Either an adapter or a visible empty view means the first response has arrived, with or
        // without rows.
        TestServer.await(() -> screen.adapter != null || screen.findViewById(R.id.notificationEmpty).isShown());
        // Lets the main looper run posted UI work, such as binding the rows, before the loader row
        // is inspected.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // A short first page asks for the next one at once; its loader row goes when it answers.
        TestServer.await(() -> screen.adapter == null || screen.adapter.getItemCount() == 0
                || screen.adapter.getItemViewType(screen.adapter.getItemCount() - 1) != 2);
        // Runs the work posted by the last page answer so rows are laid out before the test
        // searches them.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return screen;
    }

    /** The row showing this text. */
    private View row(NotificationsActivity screen, String text) {
        return listedRow((RecyclerView) screen.findViewById(R.id.notificationsList), R.id.notification_text_description, text);
    }

    /**
     * Adds count notices of type 5 directly to the user's stub list, with ids "<user id>k0", "k1",
     * and so on, and one parameter "Old i". The row shows that parameter as the group name, as in
     * "You have been removed from the group Old 0". Times run 1 s, 2 s, ... after now, so with
     * PAGE_SIZE of them an invitation made earlier ends up past the first page.
     */
    private void kickedNotices(StubServer.User u, int count) {
        for (int i = 0; i < count; i++) {
            StubServer.Notice n = new StubServer.Notice();
            n.id = u.id + "k" + i;
            n.type = 5;
            n.params = new String[]{"Old " + i};
            n.time = System.currentTimeMillis() + (i + 1) * 1000L;
            u.notices.add(n);
        }
    }

    @Test
    public void theInvitedUserAcceptsAndJoinsTheGroup() throws Exception {
        StubServer.User ann = newUser("Ann"), bea = newUser("Bea");
        StubServer.Group g = invite(ann, bea);
        NotificationsActivity screen = open(signIn(bea));
        // A click on the row's content area opens the accept dialog, and the positive button
        // accepts.
        row(screen, "Ann added you to the group " + g.name).findViewById(R.id.notification_content).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The invitation was Bea's only notice, so accepting it leaves the empty view.
        TestServer.await(() -> screen.findViewById(R.id.notificationEmpty).isShown());
        assertEquals(Integer.valueOf(StubServer.MEMBER), g.members.get(bea.id));
        screen.onBackPressed();
        // Going back returns the joined group's id under the key the caller reads.
        assertEquals(g.id, shadowOf(screen).getResultIntent().getStringExtra("param_id_new_group"));
    }

    @Test
    public void theOwnerAcceptsAJoinRequest() throws Exception {
        StubServer.User ann = newUser("Ann"), bea = newUser("Bea");
        StubServer.Group g = group("Open " + (++groups), ann);
        // A public, moderated group makes Bea's join a request to Ann rather than an instant
        // membership, so Ann gets a notice to accept.
        g.publicGroup = true;
        g.moderation = true;
        // The join response is not checked; only the notice it leaves for Ann matters here.
        ServicesFactory.getInstance().getGroupsService().joinGroup(new JoinRejectGroupRequest(signIn(bea).getToken(), g.id)).execute();
        NotificationsActivity screen = open(signIn(ann));
        row(screen, "Bea wants to join the group " + g.name).findViewById(R.id.notification_content).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(() -> shows(screen, "Member accepted"));
        assertEquals(Integer.valueOf(StubServer.MEMBER), g.members.get(bea.id));
    }

    @Test
    public void deletesANotification() throws Exception {
        StubServer.User bea = newUser("Bea");
        kickedNotices(bea, 1);
        NotificationsActivity screen = open(signIn(bea));
        // The delete view asks for confirmation first; the list and the stub's notice list must
        // both end empty.
        row(screen, "You have been removed from the group Old 0").findViewById(R.id.notification_delete).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(() -> screen.adapter.getItemCount() == 0);
        assertTrue(bea.notices.isEmpty());
    }

    @Test
    public void anInvitationOnTheSecondPageLeavesTheListWhenAccepted() throws Exception {
        StubServer.User ann = newUser("Ann"), bea = newUser("Bea");
        StubServer.Group g = invite(ann, bea);
        // PAGE_SIZE newer removal notices push the earlier invitation onto the second page.
        kickedNotices(bea, StubServer.PAGE_SIZE);
        NotificationsActivity screen = open(signIn(bea));
        RecyclerView list = screen.findViewById(R.id.notificationsList);
        // Showing the last row of the first page makes the screen ask for the next page.
        list.scrollToPosition(StubServer.PAGE_SIZE - 1);
        // The first page, its loader row and at least one second-page row give more than PAGE_SIZE
        // + 1 items.
        TestServer.await(() -> screen.adapter.getItemCount() > StubServer.PAGE_SIZE + 1);
        // Reaching the invitation at position PAGE_SIZE asks for a third page.
        list.scrollToPosition(StubServer.PAGE_SIZE);
        // The empty third page ends the paging and takes the loader row away.
        TestServer.await(() -> screen.adapter.getItemViewType(screen.adapter.getItemCount() - 1) != 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // PAGE_SIZE removals plus the invitation, with no loader row left.
        assertEquals(StubServer.PAGE_SIZE + 1, screen.adapter.getItemCount());

        row(screen, "Ann added you to the group " + g.name).findViewById(R.id.notification_content).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Accepting removes only the invitation's row, leaving the PAGE_SIZE removals.
        TestServer.await(() -> screen.adapter.getItemCount() == StubServer.PAGE_SIZE);
        assertEquals(Integer.valueOf(StubServer.MEMBER), g.members.get(bea.id));
    }

    @Test
    public void theGroupLimitKeepsTheInvitation() throws Exception {
        StubServer.User ann = newUser("Ann"), bea = newUser("Bea");
        StubServer.Group g = invite(ann, bea);
        // Bea already holds MAX_GROUPS groups of her own, so accepting one more is refused.
        for (int i = 0; i < StubServer.MAX_GROUPS; i++) group("Mine " + i, bea);
        NotificationsActivity screen = open(signIn(bea));
        row(screen, "Ann added you to the group " + g.name).findViewById(R.id.notification_content).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(() -> shows(screen, "The group is full"));
        // After the refusal Bea stays INVITED, and the invitation row stays as the list's only
        // item.
        assertEquals(Integer.valueOf(StubServer.INVITED), g.members.get(bea.id));
        assertEquals(1, screen.adapter.getItemCount());
    }

    @Test
    public void anExpiredTokenGoesBackToLogin() throws Exception {
        // With a stored token the server refuses, the screen opened without extras must finish and
        // start the welcome screen.
        TestDevice.storeToken("expired");
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity_.class).setup().get();
        TestServer.await(screen::isFinishing);
        assertEquals(WelcomeActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
