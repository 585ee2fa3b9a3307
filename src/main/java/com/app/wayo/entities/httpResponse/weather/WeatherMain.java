package com.app.wayo.entities.httpResponse.weather;

import com.google.gson.annotations.SerializedName;

/**
 * The "main" block of a weather reply: temperature (metric units), pressure in hPa, humidity in %.
 */
public class WeatherMain {

    @SerializedName("temp")
    private double temperature;

    @SerializedName("pressure")
    private double pressure;

    @SerializedName("humidity")
    private double humidity;

    public double getTemperature() {
        return temperature;
    }

    public double getPressure() {
        return pressure;
    }

    public double getHumidity() {
        return humidity;
    }
}
