/*
 * Carries a place's new values for an edit. Gson writes each field under its SerializedName key,
 * and PlaceId picks the existing place where CreatePlaceRequest names a GroupId instead.
 */
package com.app.wayo.entities.httpRequest.places;

import com.google.gson.annotations.SerializedName;

/**
 * Body of Place/Edit: the place's new values under its id.
 */
public class EditPlaceRequest {

    @SerializedName("AuthToken")
    private String token;

    @SerializedName("PlaceId")
    private String placeId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    @SerializedName("Radius")
    private int radius;

    @SerializedName("Address")
    private String address;

    /**
     * The constructor takes every value at once and there are no setters, so each request is built
     * complete.
     */
    public EditPlaceRequest(String token, String placeId, String name, double latitude, double longitude, int radius, String address) {
        this.token = token;
        this.placeId = placeId;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.address = address;
    }
}
