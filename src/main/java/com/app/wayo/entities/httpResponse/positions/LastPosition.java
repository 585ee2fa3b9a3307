/*
 * Holds a user's last reported fix as Gson reads it from JSON by its SerializedName keys. Because
 * it is Serializable, it can be written into a Bundle or Intent along with the object that holds
 * it. Every field is a primitive or a String, so it serialises without extra work.
 */
package com.app.wayo.entities.httpResponse.positions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's last known position, as UserData carries it. Serializable because UserData travels
 * that way. date is the server's UTC text "yyyy-MM-dd'T'HH:mm:ss".
 */
public class LastPosition implements Serializable {

    /**
     * Raw UTC text. Converting it to local time is left to callers.
     */
    @SerializedName("Date")
    private String date;

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    @SerializedName("Altitude")
    private double altitude;

    @SerializedName("Accuracy")
    private double accuracy;

    @SerializedName("Speed")
    private double speed;

    /**
     * Orientation is the server's key for the heading, and the Java name follows that key.
     */
    @SerializedName("Orientation")
    private double orientation;

    @SerializedName("Battery")
    private int battery;

    /**
     * Used by Gson when reading JSON, and by code that fills an instance through the setters.
     */
    public LastPosition() {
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

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getOrientation() {
        return orientation;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }
}
