package com.app.wayo.listeners;

/**
 * Event used to close the SOS dialog
 */
public class CloseSOSDialogEvent {
    /**
     * Carries no data; receivers react to the event type alone.
     */
    public CloseSOSDialogEvent() {}
}
