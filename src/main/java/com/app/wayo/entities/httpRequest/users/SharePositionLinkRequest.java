/*
 * Asks for a share-position link, carrying the auth token and a duration given as an int code; the
 * code is stored without any range check.
 */
package com.app.wayo.entities.httpRequest.users;

public class SharePositionLinkRequest {

    private String AuthToken;
    private int DurationType;

    public SharePositionLinkRequest() {
    }

    public SharePositionLinkRequest(String authToken, int durationType) {
        AuthToken = authToken;
        DurationType = durationType;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public int getDurationType() {
        return DurationType;
    }

    public void setDurationType(int durationType) {
        DurationType = durationType;
    }
}
