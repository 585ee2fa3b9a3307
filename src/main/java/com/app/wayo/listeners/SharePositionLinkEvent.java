/*
 * Event wrapping one TimerAvatar, which is set at construction and can be replaced through
 * setTimerAvatar. The getter returns the same reference that was stored.
 */
package com.app.wayo.listeners;

import com.app.wayo.entities.timerAvatars.TimerAvatar;

/**
 * Event class, used to receive the information of sharePositionLink
 */
public class SharePositionLinkEvent {

    private TimerAvatar timerAvatar;

    public SharePositionLinkEvent(TimerAvatar timerAvatar) {
        this.timerAvatar=timerAvatar;
    }

    public TimerAvatar getTimerAvatar() {
        return timerAvatar;
    }

    public void setTimerAvatar(TimerAvatar timerAvatar) {
        this.timerAvatar = timerAvatar;
    }
}
