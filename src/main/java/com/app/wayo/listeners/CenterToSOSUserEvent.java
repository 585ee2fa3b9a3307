package com.app.wayo.listeners;

/**
 * Event used to centre the map on the member who sent an SOS.
 */
public class CenterToSOSUserEvent {

    private String userId;

    public CenterToSOSUserEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
