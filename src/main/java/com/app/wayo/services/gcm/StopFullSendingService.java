/*
 * Any broadcast that reaches this receiver posts a non-sticky FOLLOW UpdateProvidersEvent on
 * EventBus; the intent's contents are never read.
 */
package com.app.wayo.services.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.wayo.listeners.UpdateProvidersEvent;

import org.greenrobot.eventbus.EventBus;

public class StopFullSendingService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new UpdateProvidersEvent(UpdateProvidersEvent.Type.FOLLOW));
    }
}
