package com.app.wayo.listeners;

import android.util.Pair;

import java.util.List;

/**
 * Event class, used to send stops to be displayed in a Google Maps
 */
public class SendGoogleStopsEvent {

    /**
     * Stored as passed, not copied; null when built with the no-argument constructor.
     */
    List<Pair<Double, Double>> stops;

    public SendGoogleStopsEvent() {}

    public SendGoogleStopsEvent(List<Pair<Double, Double>> stops) {
        this.stops=stops;
    }

    public List<Pair<Double, Double>> getStops() {
        return stops;
    }

    public void setStops(List<Pair<Double, Double>> stops) {
        this.stops = stops;
    }
}
