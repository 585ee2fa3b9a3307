/*
 * Read-only model of one member's latest position as Gson fills it from JSON. There are no
 * setters, so its values come only from the reply. userId ties each row to its member, and date
 * stays in the server's text form.
 */
package com.app.wayo.entities.httpResponse.positions;

import com.google.gson.annotations.SerializedName;

/**
 * One element of Group/GetUsersData: a member's id with its latest position data.
 */
public class UserLastPosition {

    /**
     * Used to match this row to one of the members named in the request, since a reply can cover
     * several members.
     */
    @SerializedName("UserId")
    private String userId;

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    @SerializedName("Date")
    private String date;

    @SerializedName("Battery")
    private int battery;

    @SerializedName("Speed")
    private double speed;

    @SerializedName("Altitude")
    private double altitude;

    @SerializedName("Accuracy")
    private double accuracy;

    public String getUserId() {
        return userId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDate() {
        return date;
    }

    public int getBattery() {
        return battery;
    }

    public double getSpeed() {
        return speed;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getAccuracy() {
        return accuracy;
    }
}
