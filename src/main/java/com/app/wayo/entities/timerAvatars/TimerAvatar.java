/*
 * Base class for countdown avatars. Each subclass supplies its TIMER_TYPE and its click action,
 * while this class runs a one-second CountDownTimer toward finishDate and writes the time left
 * into timerText. Callers must set timerText before startTime, since onTick writes to it without a
 * check. When the countdown ends, finishTime posts a sticky RemoveTimerAvatar carrying the id,
 * clears the SOS preference for SOS_SEND and cancels the timer; stopTimer alone cancels without
 * posting anything.
 */
package com.app.wayo.entities.timerAvatars;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.app.wayo.listeners.RemoveTimerAvatar;
import com.app.wayo.utils.SharedPreferencesManager;

import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public abstract class TimerAvatar {

    protected Context context;
    protected int id;
    /**
     * Created by startTime and null before it, a case that stopTimer tolerates by swallowing the
     * exception.
     */
    CountDownTimer countdown;
    protected long finishDate;
    /**
     * Defaults to the construction time in milliseconds; nothing in this class reads it except its
     * accessors.
     */
    protected long startDate  = System.currentTimeMillis();
    protected TextView timerText;

    public enum TIMER_TYPE {
        SOS_SEND,
        SOS_RECEIVE,
        FOLLOW,
        SHARE_URL
    }

    public void startTime() {
        Date date = new Date();
        // Counts the time left until finishDate, or zero once it has passed. For example, a finishDate
        // 90 s ahead gives a 90 000 ms countdown.
        long timeValue = Math.max(0L, finishDate - date.getTime());

        countdown = new CountDownTimer(timeValue, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 3 725 000 ms gives 3725 s, which is at least one hour and shows ">
                // 1h". 125 000 ms gives 125 s, which is 2 min 5 s and shows "02:05".
                long totalSeconds = millisUntilFinished / 1000;
                long hours = totalSeconds / 60 / 60;
                if (hours >= 1) {
                    timerText.setText("> 1h");
                } else {
                    long minutes = totalSeconds % 3600 / 60;
                    long seconds = totalSeconds % 60;
                    timerText.setText(String.format(Locale.getDefault(), "%1$02d:%2$02d", minutes, seconds));
                }
            }

            @Override
            public void onFinish() {
                finishTime();
            }
        };
        countdown.start();
    }

    public void finishTime() {
        // Sticky, so a subscriber that registers after this moment still receives the removal for
        // this id.
        EventBus.getDefault().postSticky(new RemoveTimerAvatar(this.id));
        if (getType() == TIMER_TYPE.SOS_SEND) {
            SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this.context);
            // Resets the stored active-SOS time to an empty string once the user's own SOS
            // countdown expires.
            sharedPreferencesManager.writeIntoPreferences("shared_preferences_user_active_sos_time", "");
        }
        stopTimer();
    }

    public void stopTimer() {
        try {
            // Any exception is swallowed, including the NullPointerException raised when startTime
            // never ran.
            countdown.cancel();
        } catch (Exception e) {
        }
    }

    public abstract TIMER_TYPE getType();

    public abstract void onClick();

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(long finishDate) {
        this.finishDate = finishDate;
    }

    public TextView getTimerText() {
        return timerText;
    }

    public void setTimerText(TextView timerText) {
        this.timerText = timerText;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }
}
