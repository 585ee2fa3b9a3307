/*
 * Callback receiving a clicked notification together with an int position.
 */
package com.app.wayo.listeners;

import com.app.wayo.entities.httpResponse.users.NotificationData;

public interface OnNotificationClickListener {

    void onNotificationClick(NotificationData notification, int personPosition);

}
