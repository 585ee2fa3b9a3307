/*
 * Timer avatar of the SOS_RECEIVE type that holds the user and group an SOS came from, plus that
 * user's avatar URL. A click posts a GoToSOSUserEvent with the user and group ids on the default
 * EventBus, so any subscriber to that event can react to the tap.
 */
package com.app.wayo.entities.timerAvatars;

import android.content.Context;

import com.app.wayo.listeners.GoToSOSUserEvent;

import org.greenrobot.eventbus.EventBus;

public class SosReceiveAvatar extends TimerAvatar {

    String userId;
    String urlAvatar;
    String groupId;

    /**
     * Leaves the ids and URL null and finishDate at 0, so setters should fill them before
     * startTime or onClick. Otherwise the countdown ends at once and the event carries nulls.
     */
    public SosReceiveAvatar() {

    }

    public SosReceiveAvatar(Context context, long finishDate, String userId, String urlAvatar, String groupId) {
        this.context = context;
        this.finishDate = finishDate;
        this.userId = userId;
        this.urlAvatar = urlAvatar;
        this.groupId = groupId;
    }

    @Override
    public TIMER_TYPE getType() {
        return TIMER_TYPE.SOS_RECEIVE;
    }

    @Override
    public void onClick() {
        EventBus.getDefault().post(new GoToSOSUserEvent(this.userId, this.groupId));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUrlAvatar() {
        return urlAvatar;
    }

    public void setUrlAvatar(String urlAvatar) {
        this.urlAvatar = urlAvatar;
    }

}
