package com.app.wayo.listeners;

/**
 * Event used when the push confirms that the user with this id is now followed.
 */
public class ConfirmFollowEvent {

    private String userId;

    public ConfirmFollowEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
