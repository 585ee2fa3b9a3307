/*
 * Event payload naming which feature it concerns (follow, shared position link or SOS), along with
 * a follow id and a minutes count. The constructor sets only type and followId. minutesToCancel
 * stays 0 until setMinutesToCancel is called.
 */
package com.app.wayo.listeners;

/**
 * Event used to set the provider service if available or not
 */
public class SetFullProvidersEvent {

    private Type type;
    String followId;
    private int minutesToCancel;

    public SetFullProvidersEvent(Type type, String followId) {
        this.followId = followId;
        this.type = type;
    }

    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public SetFullProvidersEvent.Type getType() {
        return type;
    }

    public void setType(SetFullProvidersEvent.Type type) {
        this.type = type;
    }

    public int getMinutesToCancel() {
        return minutesToCancel;
    }

    public void setMinutesToCancel(int minutesToCancel) {
        this.minutesToCancel = minutesToCancel;
    }

    public enum Type {
        FOLLOW,
        SHARE_POSITION_LINK,
        SOS;
    }

}
