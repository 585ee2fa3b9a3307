package com.app.wayo.listeners;

/**
 * Event used when a full-rate reason (follow, shared link, SOS) has ended, so LocationService goes
 * back to the settings' rate.
 */
public class UpdateProvidersEvent {

    private Type type;

    public UpdateProvidersEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        FOLLOW,
        SHARE_POSITION_LINK,
        SOS
    }
}
