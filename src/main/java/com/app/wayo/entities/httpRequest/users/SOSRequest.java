/*
 * Sends the auth token with a list of user id strings held in the UserId field; the list is stored
 * by reference, so later changes by the caller carry into the request.
 */
package com.app.wayo.entities.httpRequest.users;

import java.util.List;

public class SOSRequest {
    String AuthToken;
    List<String> UserId;

    public SOSRequest() {

    }

    public SOSRequest(String authToken, List<String> userId) {
        AuthToken = authToken;
        UserId = userId;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public List<String> getUserId() {
        return UserId;
    }

    public void setUserId(List<String> userId) {
        UserId = userId;
    }
}
