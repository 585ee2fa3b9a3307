/*
 * Maps one point of a position history from JSON through Gson using the SerializedName keys. The
 * no-argument constructor lets Gson create it, and the setters let code build one too.
 */
package com.app.wayo.entities.httpResponse.positions;

import com.google.gson.annotations.SerializedName;

/**
 * One point of a day's history. date is the server's UTC text "yyyy-MM-dd'T'HH:mm:ss".
 */
public class HistoricalPosition {

    /**
     * Kept as raw text, so callers must parse it themselves and read it as UTC.
     */
    @SerializedName("Date")
    private String date;

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    public HistoricalPosition() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
