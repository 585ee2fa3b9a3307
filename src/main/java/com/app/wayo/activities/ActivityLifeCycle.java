package com.app.wayo.activities;

import android.support.v7.app.AppCompatActivity;

import com.app.wayo.WayoApplication;

/**
 * Base of the app's screens. It reports to WayoApplication when the screen starts, stops,
 * resumes and pauses, so the app knows whether it is in the foreground and whether a screen is
 * visible.
 */
public class ActivityLifeCycle extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        WayoApplication.getInstance().activityStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WayoApplication.getInstance().activityResumed();
    }

    @Override
    protected void onPause() {
        WayoApplication.getInstance().activityPaused();
        super.onPause();
    }

    @Override
    protected void onStop() {
        WayoApplication.getInstance().activityStopped();
        super.onStop();
    }
}
