/*
 * Callback for address lookups. onTaskDone receives the batch resolved by AddressesTaskRunnable.
 */
package com.app.wayo.asynctasks;

import com.app.wayo.listeners.UpdateAddressEvent;

import java.util.ArrayList;

public interface ApiCallListener {
    public void onTaskDone(ArrayList<UpdateAddressEvent> addresses);
    public void onLocationReceivedTaskDone(UpdateAddressEvent addressObj);
}
