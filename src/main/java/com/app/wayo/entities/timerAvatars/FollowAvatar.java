/*
 * Timer avatar that reports the FOLLOW type and carries an avatar URL; its click handler is empty,
 * so tapping it has no effect.
 */
package com.app.wayo.entities.timerAvatars;

public class FollowAvatar extends TimerAvatar {

    String urlAvatar;

    @Override
    public TIMER_TYPE getType() {
        return TIMER_TYPE.FOLLOW;
    }

    @Override
    public void onClick() {
    }

    public String getUrlAvatar() {
        return urlAvatar;
    }

    public void setUrlAvatar(String urlAvatar) {
        this.urlAvatar = urlAvatar;
    }
}
