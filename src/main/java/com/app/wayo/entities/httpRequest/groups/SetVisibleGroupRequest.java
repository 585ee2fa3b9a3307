/*
 * Names a group by id and carries a visible flag beside the auth token.
 */
package com.app.wayo.entities.httpRequest.groups;

public class SetVisibleGroupRequest {
    String AuthToken;
    String GroupId;
    /**
     * Primitive boolean, so an instance made with the empty constructor reports false from
     * isVisible until setVisible is called.
     */
    boolean Visible;

    public SetVisibleGroupRequest() {

    }

    public SetVisibleGroupRequest(String authToken, String groupId, boolean visible) {
        AuthToken = authToken;
        GroupId = groupId;
        Visible = visible;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public boolean isVisible() {
        return Visible;
    }

    public void setVisible(boolean visible) {
        Visible = visible;
    }
}
