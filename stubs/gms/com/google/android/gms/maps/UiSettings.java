/*
 * Stand-in for Google Maps' UiSettings: whether the user may move the map by touch. The plain map
 * view has no toolbar, zoom buttons or location button, so there is nothing to switch for them.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    boolean gesturesEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
