package com.app.wayo.entities.httpResponse.google;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One geocoding result: the parts of its address.
 */
public class ResultElement {

    @SerializedName("address_components")
    List<AddressComponent> addressComponents;

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }
}
