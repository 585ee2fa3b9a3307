/*
 * Polls heap usage every three seconds and tells one listener when free heap falls to 5 % or less
 * and when it recovers. checkAppMemory takes a reading, updates inLowMemoryState through the two
 * handlers, then reposts itself, so each call starts its own endless cycle.
 */
package com.app.wayo.asynctasks;

import android.os.Handler;

public class MemoryWatchDog {

    private static final float LOW_MEMORY_THRESHOLD_PERCENT = 5; // 5 %
    private static final float CHECK_MEMORY_FREQ_SECONDS = 3; // 3 seconds
    private boolean inLowMemoryState;
    private static MemoryWatchDog instance;
    /**
     * Bound to the Looper of the thread that first calls getInstance, which must have one; checks
     * run on that thread.
     */
    private Handler mMemoryHandler = new Handler();
    private MemoryListener mCallback;


    private MemoryWatchDog(MemoryListener callable) {
        this.mCallback = callable;
    }

    /**
     * Only the first caller's listener is kept.
     */
    public static MemoryWatchDog getInstance(MemoryListener callback) {
        if (instance == null) {
            instance = new MemoryWatchDog(callback);
        }
        return instance;
    }


    public void checkAppMemory() {
        final long maxMemory = Runtime.getRuntime().maxMemory();
        final long totalMemory = Runtime.getRuntime().totalMemory();

        // Example: max 256 MB and total 245 MB give about 4.3 % free, at or below 5 %, so
        // onLowMemoryState fires, and it fires again on each check while low.
        final float heapMemoryFree = 1.0f - (float) totalMemory / (float) maxMemory;

        if (100 * heapMemoryFree <= LOW_MEMORY_THRESHOLD_PERCENT) {
            handleLowMemory();
        } else {
            handleHighMemory();
        }

        // loop to check periodically
        mMemoryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAppMemory();
            }
        }, (long) (1000 * CHECK_MEMORY_FREQ_SECONDS));
    }

    //handlers
    private void handleLowMemory() {
        inLowMemoryState = true;
        if (mCallback != null) {
            mCallback.onLowMemoryState();
        }
    }

    private void handleHighMemory() {
        if (inLowMemoryState) {
            if (mCallback != null) {
                mCallback.onMemoryRestablished();
            }

            inLowMemoryState = false;
        }
    }

    public interface MemoryListener {
        public void onLowMemoryState();

        public void onMemoryRestablished();
    }

    public void startCheckAppMemory() {
        checkAppMemory();
    }
}
