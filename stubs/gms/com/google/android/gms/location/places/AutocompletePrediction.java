/*
 * Stand-in for Google Play services' AutocompletePrediction: one suggested place, its id (for
 * GeoDataApi.getPlaceById) and its text.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final String mPlaceId;
    private final String mFullText;

    AutocompletePrediction(String placeId, String fullText) {
        mPlaceId = placeId;
        mFullText = fullText;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    /**
     * The stand-in does not mark the matched words, so the style is not applied.
     */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return mFullText;
    }

    /**
     * A suggestion is immutable and outlives its buffer, so it is its own frozen copy.
     */
    public AutocompletePrediction freeze() {
        return this;
    }
}
