package com.app.wayo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.wayo.TestServer;
import com.app.wayo.entities.httpRequest.users.LoginRequest;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Users and groups of the group tests: each user new on the shared server (numbers 61010xxxx),
 * logged in with User/LoginV2 as the login screen does, its token and credit costs stored as the
 * app stores them.
 */
final class GroupsTestLogin {

    private static int users, groups;

    private GroupsTestLogin() {
    }

    static StubServer.User newUser(String name) throws Exception {
        return TestServer.get().addUser(34, String.format("61010%04d", ++users), name, "secret");
    }

    /** Logs u in; the app then acts as u. */
    static LoginRegisterResponseV2 login(StubServer.User u) throws Exception {
        LoginRegisterResponseV2 login = ServicesFactory.getInstance().getUsersService()
                .loginV2(new LoginRequest(u.phone, "en", u.password, u.countryCode, "1", "android")).execute().body();
        new SharedPreferencesManager(RuntimeEnvironment.getApplication())
                .writeIntoPreferences("shared_preferences_token", login.getToken());
        Utils.postCreditsConfiguration(RuntimeEnvironment.getApplication(), login.getCreditConfiguration());
        return login;
    }

    /** A group on the server owned by owner, with the others as members. */
    static StubServer.Group group(String name, boolean publicGroup, StubServer.User owner, StubServer.User... members) throws Exception {
        StubServer.Group g = new StubServer.Group();
        g.id = "gt" + (++groups);
        g.name = name;
        g.owner = owner.id;
        g.publicGroup = publicGroup;
        g.members.put(owner.id, StubServer.MEMBER);
        for (StubServer.User m : members) g.members.put(m.id, StubServer.MEMBER);
        TestServer.get().groups.put(g.id, g);
        return g;
    }

    /** Clicks the button of the last dialog shown (DialogInterface.BUTTON_POSITIVE, ...). */
    static void clickDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.support.v7.app.AlertDialog) ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether a view of the activity's window (a snackbar, say) shows this text. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
