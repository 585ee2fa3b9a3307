package com.app.wayo.listeners;

/**
 * Class used to change the map type
 */
public class ChangeMapTypeEvent {
    /**
     * Has no fields; posting an instance is the whole signal.
     */
    public ChangeMapTypeEvent() {}
}
