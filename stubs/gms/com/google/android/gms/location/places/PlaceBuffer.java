/*
 * Stand-in for Google Play services' PlaceBuffer: the places found by id and the Status of the
 * lookup.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

public final class PlaceBuffer implements Result {

    private final Status mStatus;
    private final List<Place> mPlaces;

    PlaceBuffer(Status status, List<Place> places) {
        mStatus = status;
        mPlaces = places;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public Place get(int position) {
        return mPlaces.get(position);
    }

    /**
     * The places are plain objects, so releasing the buffer frees nothing.
     */
    public void release() {
    }
}
