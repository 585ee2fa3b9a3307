package com.app.wayo.listeners;

/**
 * Event used to remove timer avatars: by avatar id, by the user of a received SOS, or every avatar
 * of one kind. timestamp is when the event was made; only avatars started before it are removed.
 */
public class RemoveTimerAvatar {

    private int id;
    private String userId;
    private Type type;
    private long timestamp = System.currentTimeMillis();

    public RemoveTimerAvatar(int id) {
        this.id = id;
    }

    public RemoveTimerAvatar(String userId) {
        this.userId = userId;
    }

    public RemoveTimerAvatar(Type type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public Type getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public enum Type {
        SOS,
        SHARE_POSTION_LINK
    }
}
