package com.app.wayo.utils;

import com.app.wayo.entities.httpResponse.users.UserData;

import java.util.Comparator;

/**
 * Puts the user with the given id before every other user; the others keep their order, since
 * Collections.sort is stable.
 */
public class MySelfComparator implements Comparator<UserData> {

    private String myId;

    public MySelfComparator(String myId) {
        this.myId = myId;
    }

    @Override
    public int compare(UserData user1, UserData user2) {
        boolean isMe1 = myId != null && myId.equals(user1.getId());
        boolean isMe2 = myId != null && myId.equals(user2.getId());
        if (isMe1 == isMe2) {
            return 0;
        }
        return isMe1 ? -1 : 1;
    }
}
