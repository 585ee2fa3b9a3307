package com.app.wayo.entities;

/**
 * A sample notification of the mockup data: who, when, about which place or group, and a bundled
 * picture.
 */
public class Notification {

    public enum NotificationType {
        ENTER,
        EXIT,
        SOS,
        ADD_GROUP,
        WAYO
    }

    private int id;
    private NotificationType type;
    private String name;
    private String time;
    private String place;
    private int tempDrawable;

    public Notification(int id, NotificationType type, String name, String time, String place, int tempDrawable) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.time = time;
        this.place = place;
        this.tempDrawable = tempDrawable;
    }
}
