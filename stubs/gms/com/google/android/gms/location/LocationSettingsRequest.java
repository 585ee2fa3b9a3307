/*
 * Stand-in for Google Play services' LocationSettingsRequest: the location requests whose settings
 * SettingsApi checks.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the requests and the always-show flag but has no getters, so nothing reads either back.
 */
public final class LocationSettingsRequest {

    private final List<LocationRequest> mRequests;
    private final boolean mAlwaysShow;

    private LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow) {
        mRequests = requests;
        mAlwaysShow = alwaysShow;
    }

    public static final class Builder {

        private final List<LocationRequest> mRequests = new ArrayList<>();
        private boolean mAlwaysShow;

        public Builder addLocationRequest(LocationRequest request) {
            mRequests.add(request);
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            mAlwaysShow = show;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(mRequests, mAlwaysShow);
        }
    }
}
