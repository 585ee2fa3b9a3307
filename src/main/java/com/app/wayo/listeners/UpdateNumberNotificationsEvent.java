package com.app.wayo.listeners;

/**
 * Event used to show the number of unread notifications.
 */
public class UpdateNumberNotificationsEvent {

    private int unread;

    public UpdateNumberNotificationsEvent(int unread) {
        this.unread = unread;
    }

    public int getUnread() {
        return unread;
    }
}
