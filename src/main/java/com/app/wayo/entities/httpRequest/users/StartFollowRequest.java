/*
 * Pairs the auth token with a follow id string; unlike FollowRequest it carries no boolean, only
 * the id, and the empty constructor leaves both fields null.
 */
package com.app.wayo.entities.httpRequest.users;

public class StartFollowRequest {
    private String AuthToken;
    private String FollowId;

    public StartFollowRequest() {
    }

    public StartFollowRequest(String authToken, String followId) {
        AuthToken = authToken;
        FollowId = followId;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public String getFollowId() {
        return FollowId;
    }

    public void setFollowId(String followId) {
        FollowId = followId;
    }
}
