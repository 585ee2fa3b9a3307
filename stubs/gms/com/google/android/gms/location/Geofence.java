/*
 * Stand-in for Google Play services' Geofence: a circular region with the transitions that are
 * reported for it, its loitering delay (for DWELL) and its lifetime.
 */
package com.google.android.gms.location;

public final class Geofence {

    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final int GEOFENCE_TRANSITION_DWELL = 4;
    public static final long NEVER_EXPIRE = -1L;

    final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    final int transitionTypes;
    final long expirationDuration;
    final int loiteringDelay;

    private Geofence(Builder builder) {
        requestId = builder.mRequestId;
        latitude = builder.mLatitude;
        longitude = builder.mLongitude;
        radius = builder.mRadius;
        transitionTypes = builder.mTransitionTypes;
        expirationDuration = builder.mExpirationDuration;
        loiteringDelay = builder.mLoiteringDelay;
    }

    public String getRequestId() {
        return requestId;
    }

    public static final class Builder {

        private String mRequestId;
        private double mLatitude;
        private double mLongitude;
        private float mRadius;
        private int mTransitionTypes;
        private long mExpirationDuration = NEVER_EXPIRE;
        private int mLoiteringDelay;

        public Builder setRequestId(String requestId) {
            mRequestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            mLatitude = latitude;
            mLongitude = longitude;
            mRadius = radius;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            mTransitionTypes = transitionTypes;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            mExpirationDuration = durationMillis;
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelayMs) {
            mLoiteringDelay = loiteringDelayMs;
            return this;
        }

        /**
         * build() checks nothing in this stub; Play services' builder throws when the request id,
         * the transition types or the circular region was not set.
         */
        public Geofence build() {
            return new Geofence(this);
        }
    }
}
