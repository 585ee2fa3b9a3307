package com.app.wayo.listeners;

/**
 * Event used to close the SOS sender activity
 */
public class CloseSosSenderActivity {
    /**
     * No payload; the event class itself tells the activity to close.
     */
    public CloseSosSenderActivity() {}
}
