package com.app.wayo.listeners;

/**
 * Event used to update the groups
 */
public class UpdateGroupsEvent {

    /**
     * Fixed at construction, since the class has no setter.
     */
    private String groupId;

    public UpdateGroupsEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
