// Stand-in for Facebook's AppInviteDialog: Facebook's friend list can't be reached here, so it
// shows the invitation (its app link) in a plain dialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public static void show(Activity activity, AppInviteContent content) {
        new AlertDialog.Builder(activity)
                .setTitle("Invite Facebook friends")
                .setMessage(content.getApplinkUrl())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
