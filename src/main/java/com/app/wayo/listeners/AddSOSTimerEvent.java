package com.app.wayo.listeners;

/**
 * Event used to show the avatar of my own SOS, counting down to time (milliseconds since 1970).
 */
public class AddSOSTimerEvent {

    private long time;

    public AddSOSTimerEvent(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
