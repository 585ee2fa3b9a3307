/*
 * Stores one location fix as a Realm object, so that a position that could not be sent survives
 * until a later upload. Realm persists the fields themselves, and the class only pairs each one
 * with plain accessors.
 */
package com.app.wayo.entities.database;

import io.realm.RealmObject;

/**
 * A position that could not be uploaded, kept in Realm until LocationService sends it with the
 * next batch. time is in milliseconds since 1970.
 */
public class RealmPosition extends RealmObject {

    private String token;
    private double latitude;
    private double longitude;
    /**
     * speed, bearing and accuracy are floats, while latitude, longitude and altitude are doubles.
     * A double passed in for one of these float fields must be cast and is rounded to single
     * precision.
     */
    private float speed;
    private double altitude;
    private float bearing;
    private float accuracy;
    /**
     * Holds milliseconds since 1970, so it must stay a long. An int tops out at about 2.1 billion
     * ms, roughly 24.8 days after that start.
     */
    private long time;
    private String provider;
    /**
     * Battery level stored with the fix, so it is sent together with the position it was taken at.
     */
    private int batteryLevel;

    public void setToken(String token) {
        this.token = token;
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

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }
}
