package com.app.wayo.services.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.wayo.listeners.SharePositionLinkAlarmEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Woken by the alarm SharePositionActivity sets for the shared link's expiry; it tells the
 * listening screens that the link is over.
 */
public class SharePositionLinkAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new SharePositionLinkAlarmEvent());
    }
}
