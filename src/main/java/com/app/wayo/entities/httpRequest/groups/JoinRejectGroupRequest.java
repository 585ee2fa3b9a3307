/*
 * Holds the auth token and the id of a single group as two package-private strings, set through
 * the two-argument constructor or the setters; the empty constructor leaves both null.
 */
package com.app.wayo.entities.httpRequest.groups;

public class JoinRejectGroupRequest {

    String AuthToken;
    String GroupId;

    public JoinRejectGroupRequest() {

    }

    public JoinRejectGroupRequest(String authToken, String groupId) {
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
