/*
 * Schedules the next API request a fixed 5000 ms after the previous one reports it is done,
 * through a single shared instance.
 */
package com.app.wayo.asynctasks;

import android.os.Handler;

/**
 * Class used to call an api method only every Xs.
 */
public class ApiCallDelayManager {
    /**
     * Created by the first getInstance call. Callbacks passed to later calls are ignored.
     */
    private static ApiCallDelayManager instance;
    private static final int REQUEST_DELAY = 5000;
    private final ApiCallListener mCallback;

    /**
     * Bound to the looper of the thread that creates the instance, which is also where
     * onInitNextApiRequest runs.
     */
    private Handler mHandler = new Handler();

    public static ApiCallDelayManager getInstance(ApiCallListener callback) {
        if (instance == null) {
            instance = new ApiCallDelayManager(callback);
        }
        return instance;
    }

    public interface ApiCallListener {
        public void onInitNextApiRequest();
    }

    private ApiCallDelayManager(ApiCallListener callback) {
        this.mCallback = callback;
    }

    /**
     * Every call queues its own delayed callback, and stop() cancels all pending ones.
     */
    public void notifyRequestDone() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onInitNextApiRequest();
                }
            }
        }, REQUEST_DELAY);
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
    }


}
