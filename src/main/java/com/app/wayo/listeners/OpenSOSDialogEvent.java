package com.app.wayo.listeners;

/**
 * Event used to open the SOS dialog
 */
public class OpenSOSDialogEvent {

    /**
     * No payload; the event type alone asks for the dialog.
     */
    public OpenSOSDialogEvent() {}
}
