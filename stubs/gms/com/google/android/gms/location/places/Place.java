/*
 * Stand-in for Google Play services' Place: a found place's position and address.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    private final LatLng mLatLng;
    private final String mAddress;

    Place(LatLng latLng, String address) {
        mLatLng = latLng;
        mAddress = address;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public CharSequence getAddress() {
        return mAddress;
    }
}
