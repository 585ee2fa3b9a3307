package com.app.wayo;

import android.app.Application;
import android.content.Intent;

import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;

import io.realm.Realm;

/**
 * The app process. It starts the local database, brings back the chosen language, and keeps
 * track of the app's screens: ActivityLifeCycle reports each screen that starts, stops, resumes
 * and pauses.
 */
public class WayoApplication extends Application {

    /**
     * Sent to LocationService each time the app comes to the foreground or leaves it.
     */
    public static final String ACTION_CHECK_FOREGROUND = "com.app.wayo.ACTION_CHECK_FOREGROUND";

    private static WayoApplication instance;

    /**
     * True while at least one screen of the app is started, i.e. on screen or about to be.
     */
    public static boolean AppIsInForeground = false;

    /**
     * Set by HomeActivity itself while it is resumed.
     */
    public boolean isInHomeActivity = false;

    private boolean activityVisible = false;
    private int startedActivities = 0;

    public static WayoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Realm.init(this);

        String locale = new SharedPreferencesManager(this).readPreference("shared_preferences_locale", "");
        if (!StringUtils.isEmptyOrNull(locale)) {
            Utils.changeLocale(this, locale);
        }
    }

    /**
     * True while a screen of the app is resumed.
     */
    public boolean isActivityVisible() {
        return activityVisible;
    }

    public void activityResumed() {
        activityVisible = true;
    }

    public void activityPaused() {
        activityVisible = false;
    }

    /**
     * The next screen starts before the previous one stops, so moving between screens keeps the
     * count above zero and only entering or leaving the app changes AppIsInForeground.
     */
    public void activityStarted() {
        startedActivities++;
        if (startedActivities == 1) {
            setAppIsInForeground(true);
        }
    }

    public void activityStopped() {
        if (startedActivities > 0) {
            startedActivities--;
        }
        if (startedActivities == 0) {
            setAppIsInForeground(false);
        }
    }

    private void setAppIsInForeground(boolean inForeground) {
        AppIsInForeground = inForeground;
        Intent intent = new Intent(ACTION_CHECK_FOREGROUND);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
