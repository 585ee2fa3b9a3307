/*
 * Holds one leg of a route, carrying only its DurationResponse duration, which stays null when the
 * no-argument constructor is used.
 */
package com.app.wayo.entities.httpResponse.google;

public class LegResponse {

    DurationResponse duration;

    public LegResponse() {
    }

    public LegResponse(DurationResponse duration) {
        this.duration = duration;
    }

    public DurationResponse getDuration() {
        return duration;
    }

    public void setDuration(DurationResponse duration) {
        this.duration = duration;
    }
}
