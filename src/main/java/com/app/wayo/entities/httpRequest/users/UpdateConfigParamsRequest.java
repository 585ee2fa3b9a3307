/*
 * Holds an auth token plus five location-tracking settings (minimum interval, minimum distance,
 * accuracy, power and provider) so they can be sent together. An instance is filled either through
 * the no-argument constructor and the setters, or all at once through the six-argument
 * constructor, and nothing here checks or converts the values.
 */
package com.app.wayo.entities.httpRequest.users;

public class UpdateConfigParamsRequest {

    private String AuthToken;
    private int MinInterval;
    private int MinDistance;
    private int Accuracy;
    private int Power;
    private String Provider;

    public UpdateConfigParamsRequest(){}

    /**
     * Arguments are assigned in the same order as the fields are declared, and there are no range
     * or null checks, so zero or negative ints and a null token or provider are stored as given.
     */
    public UpdateConfigParamsRequest(String authToken, int minInterval, int minDistance,
                                     int accuracy, int power, String provider) {

        AuthToken = authToken;
        MinInterval = minInterval;
        MinDistance = minDistance;
        Accuracy = accuracy;
        Power = power;
        Provider = provider;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public int getMinInterval() {
        return MinInterval;
    }

    public void setMinInterval(int minInterval) {
        MinInterval = minInterval;
    }

    public int getMinDistance() {
        return MinDistance;
    }

    public void setMinDistance(int minDistance) {
        MinDistance = minDistance;
    }

    public int getAccuracy() {
        return Accuracy;
    }

    public void setAccuracy(int accuracy) {
        Accuracy = accuracy;
    }

    public int getPower() {
        return Power;
    }

    public void setPower(int power) {
        Power = power;
    }

    public String getProvider() {
        return Provider;
    }

    public void setProvider(String provider) {
        Provider = provider;
    }
}
