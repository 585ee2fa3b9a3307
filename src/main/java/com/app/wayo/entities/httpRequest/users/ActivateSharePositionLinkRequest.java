/*
 * Identifies one share-position record by its id string and pairs it with the auth token; both
 * fields are private and reached only through the accessors or the two-argument constructor.
 */
package com.app.wayo.entities.httpRequest.users;

public class ActivateSharePositionLinkRequest {

    private String AuthToken;
    private String SharePositionId;

    public ActivateSharePositionLinkRequest() {
    }

    public ActivateSharePositionLinkRequest(String authToken, String sharePositionId) {
        AuthToken = authToken;
        SharePositionId = sharePositionId;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public String getSharePositionId() {
        return SharePositionId;
    }

    public void setSharePositionId(String sharePositionId) {
        SharePositionId = sharePositionId;
    }
}
