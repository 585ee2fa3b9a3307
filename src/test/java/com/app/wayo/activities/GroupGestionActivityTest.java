/*
 * Exercises group management against the stub server. The owner renames a group and kicks a
 * member, a non-owner is refused a rename and leaves, the owner deletes the group, and an expired
 * token sends the screen back to the welcome screen. Each test creates users and a group on the
 * server, signs one user in, and opens the screen through open with the extras Home's drawer
 * passes. Background requests are waited for with TestServer.await, polling either server state or
 * whether the activity is finishing. Results are read from the shadow activity afterwards.
 */
package com.app.wayo.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.TestDevice;
import com.app.wayo.TestServer;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.entities.httpResponse.users.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.app.wayo.TestDevice.answerEditDialog;
import static com.app.wayo.TestDevice.clickDialog;
import static com.app.wayo.TestDevice.handBackResult;
import static com.app.wayo.TestDevice.listedRow;
import static com.app.wayo.TestDevice.signIn;
import static com.app.wayo.TestDevice.text;
import static com.app.wayo.TestServer.group;
import static com.app.wayo.TestServer.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupGestionActivityTest {

    /** Opens the screen with the extras of Home's drawer entry for the selected group. */
    private GroupGestionActivity open(LoginRegisterResponseV2 login) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupGestionActivity_.class);
        // The extra keys must match what the screen reads; the selected group and the signed-in
        // user's id, country code, phone and data all come from the login response.
        i.putExtra("param_group", login.getSelectedGroup());
        i.putExtra("param_my_user_id", login.getUser().getId());
        i.putExtra("param_user_country_code", login.getUser().getCountryCode());
        i.putExtra("param_user_phone", login.getUser().getPhone());
        i.putExtra("param_user_data", login.getUser());
        // setup runs create, start and resume, so the screen has loaded before the test clicks.
        return Robolectric.buildActivity(GroupGestionActivity_.class, i).setup().get();
    }

    /** The member's row, scrolled to the top of the list. */
    private View row(ListView list, String name) {
        // If several members share the name, the last one found is the one selected.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // A ListView only creates views for the rows it shows, so the match is scrolled into
            // view before listedRow searches the laid-out children.
            if (item instanceof UserData && name.equals(((UserData) item).getName())) list.setSelection(i);
        }
        // Gives the scroll 100 ms of main-looper time to lay the row out.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return listedRow(list, R.id.group_gestion_list_name, name);
    }

    @Test
    public void theOwnerRenamesTheGroupAndKicksAMember() throws Exception {
        StubServer.User ann = newUser("Ann"), bea = newUser("Bea");
        StubServer.Group g = group("Friends", ann, bea);
        GroupGestionActivity screen = open(signIn(ann));

        screen.findViewById(R.id.group_gestion_group_name).performClick();
        answerEditDialog("Best friends");
        // The rename is sent in the background, so the test polls the server's group name rather
        // than the screen.
        TestServer.await(() -> g.name.equals("Best friends"));

        row((ListView) screen.findViewById(R.id.groupGestionUsersList), "Bea").performClick();
        // Clicking a member row starts the member detail screen, which holds the kick button.
        DetailUserActivity member = TestDevice.open(DetailUserActivity_.class).get();
        member.findViewById(R.id.detail_user_kick_btn).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(member::isFinishing);
        assertFalse(g.members.containsKey(bea.id));
        // Bea is also sent a notice; only the type of the latest one is checked.
        assertEquals(5, bea.notices.get(bea.notices.size() - 1).type);

        // Handing the detail screen's result back makes the list drop Bea and leave Ann alone,
        // hence a count of 1 and the header (1).
        handBackResult(screen, member);
        assertEquals(1, screen.adapter.getCount());
        assertEquals("(1)", text(screen, R.id.gestionGroupNumberMembers));
        screen.onBackPressed();
        // Back finishes the screen with result code 4 and the kicked-users list in the result
        // intent.
        assertEquals(4, shadowOf(screen).getResultCode());
        assertEquals(Collections.singletonList(ann.id),
                shadowOf(screen).getResultIntent().getStringArrayListExtra("param_users_kicked_group"));
    }

    @Test
    public void aMemberCannotRenameAndLeavesAndTheOwnerDeletes() throws Exception {
        StubServer.User ann = newUser("Ann"), bea = newUser("Bea"), cid = newUser("Cid");
        StubServer.Group g = group("Club", ann, bea, cid);

        GroupGestionActivity asBea = open(signIn(bea));
        assertEquals(0, asBea.findViewById(R.id.toolbar).getTop());
        asBea.findViewById(R.id.group_gestion_group_name).performClick();
        // For a non-owner the click shows a plain alert with the message below instead of the edit
        // dialog, and the group name stays unchanged.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("You can only edit your own groups", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertNull(alert.findViewById(R.id.dialog_edit_text));
        assertEquals("Club", text(asBea, R.id.groupGestionGroupNameTxt));
        alert.dismiss();

        // For a member this button reads Leave group; for the owner, in the same test, it deletes
        // the group.
        Button leave = asBea.findViewById(R.id.groupGestionDeleteBtn);
        assertEquals("Leave group", leave.getText().toString());
        leave.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(asBea::isFinishing);
        assertEquals(3, shadowOf(asBea).getResultCode());
        assertFalse(g.members.containsKey(bea.id));

        // Server state carries over: Ann signs in on the same server after Bea has left, and her
        // delete removes the group.
        GroupGestionActivity asAnn = open(signIn(ann));
        asAnn.findViewById(R.id.groupGestionDeleteBtn).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(asAnn::isFinishing);
        assertEquals(2, shadowOf(asAnn).getResultCode());
        assertFalse(TestServer.get().groups.containsKey(g.id));
    }

    @Test
    public void anExpiredTokenGoesBackToLogin() throws Exception {
        StubServer.User ann = newUser("Ann");
        StubServer.Group g = group("Mine", ann);
        GroupGestionActivity screen = open(signIn(ann));
        // Replacing the stored token makes the delete request fail as expired. The screen then
        // finishes, starts the welcome screen, and the group stays on the server.
        TestDevice.storeToken("expired");
        screen.findViewById(R.id.groupGestionDeleteBtn).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(screen::isFinishing);
        assertEquals(WelcomeActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TestServer.get().groups.containsKey(g.id));
    }
}
