/*
 * Works like ApiCallDelayManager: one shared instance calls onInitNextApiRequest 5000 ms after
 * each notifyRequestDone, on the creating thread's looper.
 */
package com.app.wayo.asynctasks;

import android.os.Handler;

/**
 * Class used to call an api method only every Xs.
 */
public class ApiCallQueueManager {
    private static ApiCallQueueManager instance;
    private static final int REQUEST_DELAY = 5000;
    /**
     * Typed as the nested ApiCallListener, not the package's top-level interface of the same name.
     */
    private final ApiCallListener mCallback;

    private Handler mHandler = new Handler();

    /**
     * Only the first caller's callback is kept, because later calls return the existing instance.
     */
    public static ApiCallQueueManager getInstance(ApiCallQueueManager.ApiCallListener callback) {
        if (instance == null) {
            instance = new ApiCallQueueManager(callback);
        }
        return instance;
    }

    public interface ApiCallListener {
        public void onInitNextApiRequest();
    }

    private ApiCallQueueManager(ApiCallQueueManager.ApiCallListener callback) {
        this.mCallback = callback;
    }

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

    /**
     * Passing a null token removes every pending runnable and message on this handler.
     */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
    }


}
