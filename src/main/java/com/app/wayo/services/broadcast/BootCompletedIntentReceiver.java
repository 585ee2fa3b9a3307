/*
 * Starts LocationService whenever this receiver gets a broadcast. The intent's action is never
 * checked, so any broadcast routed here starts the service.
 */
package com.app.wayo.services.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, LocationService.class);
        context.startService(serviceIntent);
    }
}
