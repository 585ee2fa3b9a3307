/*
 * Stand-in for Google Play services' InstanceID: gives this app installation a push token per
 * sender and scope, made at random the first time and kept in the app's preferences, so the same
 * token comes back until the app's data is cleared.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final SharedPreferences mTokens;

    private InstanceID(Context context) {
        mTokens = context.getSharedPreferences("com.google.android.gms.iid.tokens", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        String key = authorizedEntity + "|" + scope;
        String token = mTokens.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            mTokens.edit().putString(key, token).apply();
        }
        return token;
    }
}
