/*
 * Stand-in for Google Play services' GeofencingEvent: reads the transition (and error code, if
 * any) that GeofencingApi put into the intent it sent.
 */
package com.google.android.gms.location;

import android.content.Intent;

public class GeofencingEvent {

    static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    static final String EXTRA_ERROR_CODE = "gms_error_code";

    private final int mTransition;
    private final int mErrorCode;

    private GeofencingEvent(int transition, int errorCode) {
        mTransition = transition;
        mErrorCode = errorCode;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1),
                intent.getIntExtra(EXTRA_ERROR_CODE, -1));
    }

    public int getGeofenceTransition() {
        return mTransition;
    }

    public boolean hasError() {
        return mErrorCode != -1;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
