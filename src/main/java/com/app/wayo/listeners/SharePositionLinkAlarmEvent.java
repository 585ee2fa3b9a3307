package com.app.wayo.listeners;

/**
 * Event used to send to the other activity that the alarm was set
 */
public class SharePositionLinkAlarmEvent {

    /**
     * Has no fields; only the event type matters.
     */
    public SharePositionLinkAlarmEvent() {}
}
