package com.app.wayo.listeners;

/**
 * Event used to open the SOS settings
 */
public class OpenSOSSettingsEvent {

    /**
     * Carries no data; only the event type matters.
     */
    public OpenSOSSettingsEvent() {}
}
