package com.app.wayo.listeners;

/**
 * Event used to open the group of a member in SOS and then centre on that member.
 */
public class GoToSOSUserEvent {

    private String userId;
    private String groupId;

    public GoToSOSUserEvent(String userId, String groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getGroupId() {
        return groupId;
    }
}
