package com.app.wayo.asynctasks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Handler that delivers the resolved addresses to the callback of the owning task.
 */
class AddressesTaskResultHandler extends Handler {
    final AddressesTaskRunnable owner;
    final ArrayList resultArray;

    /**
     * The callback is delivered on the thread that owns looper.
     */
    AddressesTaskResultHandler(AddressesTaskRunnable owner, Looper looper, ArrayList resultArray) {
        super(looper);
        this.owner = owner;
        this.resultArray = resultArray;
    }

    /*
     * handleMessage() defines the operations to perform when
     * the Handler receives a new Message to process.
     */
    @Override
    public void handleMessage(Message inputMessage) {
        // The message content is ignored and the list fixed at construction is always delivered.
        // Nothing happens if the owner has no callback.
        if (owner.getCallback() != null) {
            owner.getCallback().onTaskDone(resultArray);
        }
    }
}
