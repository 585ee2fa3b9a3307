/*
 * Maps one page of notifications from the Notifications key. If the key is absent, Gson leaves the
 * list null.
 */
package com.app.wayo.entities.httpResponse.users;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of UserNotification/GetUserNotifications.
 */
public class NotificationsResponse {

    @SerializedName("Notifications")
    private ArrayList<NotificationData> notifications;

    public ArrayList<NotificationData> getNotifications() {
        return notifications;
    }
}
