package com.app.wayo.utils;

import com.app.wayo.entities.httpResponse.users.UserData;

import java.util.Comparator;

/**
 * Orders users by their distance to this device, nearest first.
 */
public class DistanceComparator implements Comparator<UserData> {

    @Override
    public int compare(UserData user1, UserData user2) {
        return Double.compare(user1.getDistance(), user2.getDistance());
    }
}
