package com.app.wayo.entities.httpResponse.google;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One part of a geocoded address (street, number, town...), named by its types.
 */
public class AddressComponent {

    @SerializedName("short_name")
    String shortName;

    @SerializedName("types")
    List<String> types;

    public String getShortName() {
        return shortName;
    }

    public List<String> getTypes() {
        return types;
    }
}
