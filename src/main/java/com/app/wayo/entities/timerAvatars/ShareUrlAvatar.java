/*
 * Timer avatar of the SHARE_URL type whose click runs a Runnable supplied by the caller. The
 * constructor sets the finish time and context that TimerAvatar's countdown and finishTime use.
 */
package com.app.wayo.entities.timerAvatars;

import android.content.Context;

public class ShareUrlAvatar extends TimerAvatar {

    private Runnable actionRunnable;


    public ShareUrlAvatar(Context context, long finishDate) {
        this.finishDate = finishDate;
        this.context = context;
    }

    public void setActionRunnable(Runnable actionRunnable) {
        this.actionRunnable = actionRunnable;
    }

    @Override
    public TIMER_TYPE getType() {
        return TIMER_TYPE.SHARE_URL;
    }

    @Override
    public void onClick() {
        // If no runnable has been set, the click is ignored.
        if (actionRunnable != null) {
            actionRunnable.run();
        }
    }
}
