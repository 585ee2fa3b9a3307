/*
 * Pairs the auth token with the id of one user notification, both as strings; the setters allow
 * either to be changed after construction, and nothing here checks for null or empty values.
 */
package com.app.wayo.entities.httpRequest.users;

public class DeleteNotificationRequest {

    private String AuthToken;
    private String UserNotificationId;

    public DeleteNotificationRequest() {

    }

    public DeleteNotificationRequest(String authToken, String userNotificationId) {
        AuthToken = authToken;
        UserNotificationId = userNotificationId;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public String getUserNotificationId() {
        return UserNotificationId;
    }

    public void setUserNotificationId(String userNotificationId) {
        UserNotificationId = userNotificationId;
    }
}
