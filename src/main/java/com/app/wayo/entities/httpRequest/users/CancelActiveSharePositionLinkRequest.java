/*
 * Same two-field shape as the activate request, an auth token and a share-position id, kept as a
 * separate type; the empty constructor leaves both null until the setters run.
 */
package com.app.wayo.entities.httpRequest.users;

public class CancelActiveSharePositionLinkRequest {

    private String AuthToken;
    private String SharePositionId;

    public CancelActiveSharePositionLinkRequest() {
    }

    public CancelActiveSharePositionLinkRequest(String authToken, String sharePositionId) {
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
