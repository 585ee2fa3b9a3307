package com.app.wayo.utils;

import android.content.Context;
import android.util.Log;

import com.app.wayo.WayoApplication;

/**
 * Records user actions. No analytics service is used, so each event is one log line.
 */
public class AnalyticsUtils {

    private static final String TAG = "ANALYTICS";

    public static void sendEvent(Context context, WayoApplication application, String category, String action) {
        Log.i(TAG, "Event category: " + category + " action: " + action);
    }
}
