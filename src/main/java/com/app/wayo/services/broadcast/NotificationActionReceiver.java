/*
 * Handles the SOS action sent from a notification; any other action is ignored. It checks whether
 * any SOS contacts are stored in Realm. With none, it posts a sticky OpenSOSSettingsEvent and
 * launches the splash activity as a launcher start. Otherwise it opens the SOS sender screen. In
 * both cases it then broadcasts ACTION_CLOSE_SYSTEM_DIALOGS to close system dialogs such as the
 * notification shade.
 */
package com.app.wayo.services.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.wayo.activities.SosSenderActivity_;
import com.app.wayo.activities.SplashActivity_;
import com.app.wayo.entities.database.RealmSOSContact;
import com.app.wayo.listeners.OpenSOSSettingsEvent;

import io.realm.Realm;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

public class NotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.app.wayo.sos".equals(action)) {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmSOSContact> results = realm.where(RealmSOSContact.class).findAll();
            // The emptiness check is taken before close, because results from a closed Realm can
            // no longer be read.
            boolean noContacts = results.isEmpty();
            realm.close();
            if (noContacts) {
                // Sticky, so a subscriber that registers after the activity starts still receives
                // it.
                EventBus.getDefault().postSticky(new OpenSOSSettingsEvent());
                Intent it = new Intent(context, SplashActivity_.class);
                it.setAction(Intent.ACTION_MAIN);
                it.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK is required when starting an activity from a receiver's non-activity
                // context.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            } else {
                Intent it = new Intent(context, SosSenderActivity_.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
            // Sent after either branch so the shade does not cover the activity that was just
            // started.
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);
        }
    }
}
