/*
 * Carries one user's address request and its answer: the lat/lng constructor makes the request,
 * and the address is filled in later with setAddress or given at once by the second constructor.
 */
package com.app.wayo.listeners;

/**
 * Event used to look up (from lat/lng) and then report the address of a user.
 */
public class UpdateAddressEvent {

    private String userId;
    private double lat;
    private double lng;
    private String address;

    public UpdateAddressEvent(String userId, double lat, double lng) {
        this.userId = userId;
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Built this way, lat and lng keep their default 0.0, so readers of this form use only the
     * address.
     */
    public UpdateAddressEvent(String userId, String address) {
        this.userId = userId;
        this.address = address;
    }

    public String getUserId() {
        return userId;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
