/*
 * Timer avatar of the SOS_SEND type. A click posts an OpenSOSDialogEvent on the default EventBus,
 * and on expiry TimerAvatar.finishTime clears the stored active-SOS time preference.
 */
package com.app.wayo.entities.timerAvatars;

import android.content.Context;

import com.app.wayo.listeners.OpenSOSDialogEvent;

import org.greenrobot.eventbus.EventBus;

public class SosSendAvatar extends TimerAvatar {

    public SosSendAvatar() {
    }

    public SosSendAvatar(Context context, long finishDate) {
        this.context = context;
        this.finishDate = finishDate;
    }

    @Override
    public TIMER_TYPE getType() {
        return TIMER_TYPE.SOS_SEND;
    }

    @Override
    public void onClick() {
        EventBus.getDefault().post(new OpenSOSDialogEvent());
    }
}
