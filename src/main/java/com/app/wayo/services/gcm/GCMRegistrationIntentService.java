package com.app.wayo.services.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.app.wayo.R;
import com.app.wayo.listeners.SendRegisterPushEvent;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Started by SplashActivity: gets this installation's push token and posts it as a sticky
 * SendRegisterPushEvent, which HomeActivity sends to the server once it runs and has a session.
 */
public class GCMRegistrationIntentService extends IntentService {

    private static final String TAG = "GCM_REGISTRATION";

    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            Log.d(TAG, "Push token: " + token);
            EventBus.getDefault().postSticky(new SendRegisterPushEvent(token));
        } catch (IOException e) {
            Log.e(TAG, "Push registration failed", e);
        }
    }
}
