/*
 * Carries the values of a new place within a group. Gson writes each field under its
 * SerializedName key, so the Java names can change freely while the keys must stay as they are.
 */
package com.app.wayo.entities.httpRequest.places;

import com.google.gson.annotations.SerializedName;

/**
 * Body of Place/Create.
 */
public class CreatePlaceRequest {

    @SerializedName("AuthToken")
    private String token;

    @SerializedName("GroupId")
    private String groupId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    /**
     * The radius is an int, so it can only be sent in whole units.
     */
    @SerializedName("Radius")
    private int radius;

    @SerializedName("Address")
    private String address;

    public CreatePlaceRequest(String token, String groupId, String name, double latitude, double longitude, int radius, String address) {
        this.token = token;
        this.groupId = groupId;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.address = address;
    }
}
