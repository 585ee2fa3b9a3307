/*
 * Stand-in for Google Play services' GcmReceiver: the manifest's receiver of push messages
 * (action com.google.android.c2dm.intent.RECEIVE); it passes each message with its extras to the
 * app's GcmListenerService, the service of this package that declares the same action.
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent message = new Intent(GcmListenerService.ACTION_RECEIVE).setPackage(context.getPackageName());
        if (intent.getExtras() != null) {
            message.putExtras(intent.getExtras());
        }
        context.startService(message);
    }
}
