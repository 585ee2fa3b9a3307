package com.app.wayo.utils;

import com.app.wayo.entities.httpResponse.users.NotificationData;

import java.util.Comparator;

/**
 * Orders notifications newest first. Server dates are "yyyy-MM-dd'T'HH:mm:ss", so comparing the
 * texts compares the times; a notification without a date goes last.
 */
public class TimeComparator implements Comparator<NotificationData> {

    @Override
    public int compare(NotificationData notification1, NotificationData notification2) {
        String date1 = notification1.getDate();
        String date2 = notification2.getDate();
        if (date1 == null || date2 == null) {
            return date1 == null ? (date2 == null ? 0 : 1) : -1;
        }
        return date2.compareTo(date1);
    }
}
