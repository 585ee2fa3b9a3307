/*
 * Tells whether the caller follows a given user: token, target user id and a boolean that carries
 * the choice.
 */
package com.app.wayo.entities.httpRequest.users;

public class FollowRequest {

    private String AuthToken;
    private String UserId;
    /**
     * Primitive, so the empty constructor yields false; the same type serves both the true and the
     * false case.
     */
    private boolean Follow;

    public FollowRequest() {

    }

    public FollowRequest(String authToken, String userId, boolean follow) {
        AuthToken = authToken;
        UserId = userId;
        Follow = follow;

    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public boolean isFollow() {
        return Follow;
    }

    public void setFollow(boolean follow) {
        Follow = follow;
    }
}
