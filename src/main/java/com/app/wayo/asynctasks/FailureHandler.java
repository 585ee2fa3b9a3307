/*
 * Handler that, on any message, sets the owner's car, bike and walk time views to the
 * settings_title string; those fields stay null until the owner's main-thread update has run, so
 * messages must come after it.
 */
package com.app.wayo.asynctasks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.wayo.R;

class FailureHandler extends Handler {
    final DirectionsTaskRunnable owner;

    FailureHandler(DirectionsTaskRunnable owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.carTime.setText(owner.context.getString(R.string.settings_title));
        owner.bikeTime.setText(owner.context.getString(R.string.settings_title));
        owner.walkTime.setText(owner.context.getString(R.string.settings_title));
    }
}
