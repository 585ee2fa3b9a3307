/*
 * Stand-in for Google Play services' GooglePlayServicesUtil: the stand-in services ship with the
 * app, so they are always available and there is no error for the user to fix.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /**
     * No error is ever reported, so there is nothing to notify.
     */
    public static void showErrorNotification(int errorCode, Context context) {
    }
}
