/*
 * Describes one position sample: coordinates, battery, speed, altitude, orientation, accuracy, a
 * date string and a provider string. It carries no auth token; instances are gathered into
 * SendPositionsRequest, which adds the token once for the whole batch.
 */
package com.app.wayo.entities.httpRequest.users;

public class SendPositionRequest {

    double Latitude;
    double Longitude;
    /**
     * Battery is the only int among the numeric fields; the others are doubles, so a double
     * battery value needs an explicit cast before it can be passed in.
     */
    int Battery;
    double Speed;
    double Altitude;
    double Orientation;
    double Accuracy;
    /**
     * Kept as a string, so the date format is set by whoever builds the object, not by this class.
     */
    String PositionDate;
    String Provider;

    /**
     * Leaves every number at 0 and both strings null, so an unfilled sample reads as latitude 0,
     * longitude 0.
     */
    public SendPositionRequest() {
    }

    public SendPositionRequest(double latitude, double longitude, int battery, double speed, double altitude, double orientation, double accuracy, String positionDate, String provider) {
        Latitude = latitude;
        Longitude = longitude;
        Battery = battery;
        Speed = speed;
        Altitude = altitude;
        Orientation = orientation;
        Accuracy = accuracy;
        PositionDate = positionDate;
        Provider = provider;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public int getBattery() {
        return Battery;
    }

    public void setBattery(int battery) {
        Battery = battery;
    }

    public double getSpeed() {
        return Speed;
    }

    public void setSpeed(double speed) {
        Speed = speed;
    }

    public double getAltitude() {
        return Altitude;
    }

    public void setAltitude(double altitude) {
        Altitude = altitude;
    }

    public double getOrientation() {
        return Orientation;
    }

    public void setOrientation(double orientation) {
        Orientation = orientation;
    }

    public double getAccuracy() {
        return Accuracy;
    }

    public void setAccuracy(double accuracy) {
        Accuracy = accuracy;
    }

    public String getPositionDate() {
        return PositionDate;
    }

    public void setPositionDate(String positionDate) {
        PositionDate = positionDate;
    }

    public String getProvider() {
        return Provider;
    }

    public void setProvider(String provider) {
        Provider = provider;
    }
}
