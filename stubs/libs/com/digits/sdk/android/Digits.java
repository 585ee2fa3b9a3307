// Stand-in for Digits: phone sign-in with no SMS check. authenticate opens DigitsActivity, where
// the user types the phone number; the session made for it is kept in the app's preferences as
// the active session, so later launches find it.
package com.digits.sdk.android;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.twitter.sdk.android.core.TwitterAuthToken;

public class Digits {

    private static final String PREFERENCES = "digits_session";

    /**
     * The callback of the sign-in in progress, answered by DigitsActivity.
     */
    static AuthCallback pendingCallback;

    /**
     * Digits is set up by no caller, so it reaches the app through the running application.
     */
    private static Context context() {
        return ActivityThread.currentApplication();
    }

    public static void authenticate(AuthConfig config) {
        pendingCallback = config.authCallback;
        Context context = context();
        Intent intent = new Intent(context, DigitsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static DigitsSession getActiveSession() {
        SharedPreferences preferences = context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String phoneNumber = preferences.getString("phone_number", null);
        if (phoneNumber == null) {
            return null;
        }
        TwitterAuthToken authToken = new TwitterAuthToken(preferences.getString("token", ""),
                preferences.getString("secret", ""));
        return new DigitsSession(authToken, phoneNumber);
    }

    static void setActiveSession(DigitsSession session) {
        context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("phone_number", session.getPhoneNumber())
                .putString("token", session.getAuthToken().token)
                .putString("secret", session.getAuthToken().secret)
                .apply();
    }

    /**
     * No caller adds a session listener, so there is none to remove.
     */
    public static void removeSessionListener(SessionListener listener) {
    }
}
