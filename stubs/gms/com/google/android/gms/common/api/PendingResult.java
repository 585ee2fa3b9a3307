/*
 * Stand-in for Google Play services' PendingResult: holds the result the stand-in service worked
 * out when it was called and hands it to a callback on the main thread, after the caller returns,
 * or to await() at once.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }

    public R await(long time, TimeUnit unit) {
        return mResult;
    }
}
