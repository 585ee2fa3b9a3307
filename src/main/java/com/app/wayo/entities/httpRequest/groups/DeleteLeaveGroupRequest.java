/*
 * Pairs an auth token with one group id string; both fields are package-private, so classes in
 * this package can read and write them without going through the accessors.
 */
package com.app.wayo.entities.httpRequest.groups;

public class DeleteLeaveGroupRequest {

    String AuthToken;
    String GroupId;

    public DeleteLeaveGroupRequest() {
    }

    public DeleteLeaveGroupRequest(String authToken, String groupId) {
        AuthToken = authToken;
        GroupId = groupId;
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
}
