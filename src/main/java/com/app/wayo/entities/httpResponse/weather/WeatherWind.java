package com.app.wayo.entities.httpResponse.weather;

import com.google.gson.annotations.SerializedName;

/**
 * The "wind" block of a weather reply.
 */
public class WeatherWind {

    @SerializedName("speed")
    private double speed;

    public double getSpeed() {
        return speed;
    }
}
