/*
 * Registers a push token for the caller: the auth token, the push token and a platform string. All
 * three are private strings with matching accessors, the empty constructor leaves each null, and
 * nothing checks their contents.
 */
package com.app.wayo.entities.httpRequest.users;

public class RegisterPushRequest {
    private String AuthToken;
    private String PushToken;
    private String Platform;

    public RegisterPushRequest() {

    }

    public RegisterPushRequest(String authToken, String pushToken, String platform) {
        AuthToken = authToken;
        PushToken = pushToken;
        Platform = platform;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public String getPushToken() {
        return PushToken;
    }

    public void setPushToken(String pushToken) {
        PushToken = pushToken;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }
}
