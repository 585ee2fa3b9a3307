package com.app.wayo.listeners;

/**
 * Event used to register the push token with the server.
 */
public class SendRegisterPushEvent {

    private String pushToken;

    public SendRegisterPushEvent(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPushToken() {
        return pushToken;
    }
}
