/*
 * Carries alert settings for a place: token and place id, optionally a user id and the alert-in
 * and alert-out flags. Gson's SerializedName maps each lower-case field to the capitalized key it
 * is written under.
 */
package com.app.wayo.entities.httpRequest.places;

import com.google.gson.annotations.SerializedName;

public class AlertRequest {

    /**
     * The JSON key comes from this annotation, so renaming the Java field leaves the output key
     * unchanged.
     */
    @SerializedName("AuthToken")
    private String token;

    @SerializedName("PlaceId")
    private String placeId;

    @SerializedName("UserId")
    private String userId;

    @SerializedName("AlertIn")
    private boolean alertIn;

    @SerializedName("AlertOut")
    private boolean alertOut;

    /**
     * Leaves userId null and both alert flags false; with no no-argument constructor, every
     * instance starts from one of these two.
     */
    public AlertRequest(String token, String placeId) {
        this.token = token;
        this.placeId = placeId;
    }

    public AlertRequest(String token, String placeId, String userId, boolean alertIn, boolean alertOut) {
        this.token = token;
        this.placeId = placeId;
        this.userId = userId;
        this.alertIn = alertIn;
        this.alertOut = alertOut;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isAlertIn() {
        return alertIn;
    }

    public void setAlertIn(boolean alertIn) {
        this.alertIn = alertIn;
    }

    public boolean isAlertOut() {
        return alertOut;
    }

    public void setAlertOut(boolean alertOut) {
        this.alertOut = alertOut;
    }
}
