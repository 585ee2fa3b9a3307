package com.app.wayo.listeners;

/**
 * Event used when I hide or show myself in a group.
 */
public class UpdateVisibilityMySelf {

    private boolean visible;
    private String groupId;

    public UpdateVisibilityMySelf(boolean visible, String groupId) {
        this.visible = visible;
        this.groupId = groupId;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getGroupId() {
        return groupId;
    }
}
