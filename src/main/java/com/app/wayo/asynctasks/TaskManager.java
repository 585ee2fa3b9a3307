/*
 * A lazily created singleton that runs lists of ApiCallRunnable tasks on two single-thread
 * executors and passes their completions to one TaskManagerListener. One executor handles batches
 * for other users' positions and addresses, and the other handles the caller's own location
 * lookup. After a batch finishes it may post listener.onNextCall five seconds later, which drives
 * a polling loop through the listener. Submitting a new list first interrupts the threads recorded
 * by tasks still waiting in the matching queue. Both handlers use the Looper of the thread that
 * creates them, so that thread must have one.
 */
package com.app.wayo.asynctasks;

import android.os.Handler;

import com.app.wayo.asynctasks.tasks.AddressesTaskRunnable;
import com.app.wayo.asynctasks.tasks.ApiCallRunnable;
import com.app.wayo.listeners.UpdateAddressEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager implements ApiCallListener {
    public interface TaskManagerListener {
        void onAddressesRetrieved(ArrayList<UpdateAddressEvent> data);

        void onNextCall();

        void onUpateAddress(UpdateAddressEvent data);
    }

    /**
     * Created with the instance, so delayed runnables run on the Looper of the thread that first
     * called getInstance.
     */
    private Handler mDelayHandler = new Handler();

    /**
     * Holds only one listener; addCallback replaces any earlier one.
     */
    private TaskManagerListener mCallback;

    private static TaskManager instance;

    /**
     * Core and maximum pool size are both one, so each executor runs its tasks strictly one after
     * another in queue order.
     */
    private static final int NUMBER_OF_CORES = 1;
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    /**
     * An unbounded queue, so execute never rejects a task; needNotifyNextCall peeks at it to
     * decide whether to schedule polling.
     */
    private final BlockingQueue<Runnable> mUpdateUsersPositionBlockingQueue = new LinkedBlockingDeque<>();
    private ThreadPoolExecutor mPoolExecutor = new ThreadPoolExecutor(
            NUMBER_OF_CORES,
            NUMBER_OF_CORES,
            KEEP_ALIVE_TIME,
            KEEP_ALIVE_TIME_UNIT,
            mUpdateUsersPositionBlockingQueue);

    private final BlockingQueue<Runnable> mLocationRecievedBlockingQueue = new LinkedBlockingDeque<>();
    private ThreadPoolExecutor mLocationPullExecutor = new ThreadPoolExecutor(
            NUMBER_OF_CORES,
            NUMBER_OF_CORES,
            KEEP_ALIVE_TIME,
            KEEP_ALIVE_TIME_UNIT,
            mLocationRecievedBlockingQueue);

    private static final int GC_DELAY = 15000;
    private static final int REQUEST_DELAY = 5000;

    private TaskManager() {
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static TaskManager getInstance() {
        if (instance == null)
            instance = new TaskManager();
        return instance;
    }

    public void addCallback(TaskManagerListener taskManagerListener) {
        this.mCallback = taskManagerListener;
    }

    /**
     * Interrupts the recorded threads of tasks still queued, then queues the new tasks in list
     * order.
     */
    public void addTask(List<ApiCallRunnable> taskList) {
        cancelAllUpdateUsersPositionCalls();

        // add all task
        for (Runnable runnable : taskList) {
            mPoolExecutor.execute(runnable);
        }
    }

    public void addOnLocationReceivedTask(List<ApiCallRunnable> taskList){
        cancelAllMyUpdtePositionCalls();

        // add all task
        for (Runnable runnable : taskList) {
            mLocationPullExecutor.execute(runnable);
        }
    }

    @Override
    public void onTaskDone(ArrayList<UpdateAddressEvent> data) {
        if (mCallback != null) {
            if (data == null) {
                startDelay();
            } else {
                // callback for data received
                mCallback.onAddressesRetrieved(data);

                if (needNotifyNextCall()) {
                    startDelay();
                }
            }
        }
    }

    /**
     * Lets callers trigger the next polling round without delivering data.
     */
    public void notifyTaskDone() {
        onTaskDone(null);
    }

    @Override
    public void onLocationReceivedTaskDone(UpdateAddressEvent data) {
        if (mCallback != null) {
            mCallback.onUpateAddress(data);
        }
    }

    private boolean needNotifyNextCall() {
        // peek does not remove the task, so the queue is left unchanged.
        Runnable nextRunnable = mUpdateUsersPositionBlockingQueue.peek();
        // schedule the next call when the queue is empty or the next task is an address lookup
        return nextRunnable instanceof AddressesTaskRunnable
                || nextRunnable == null;
    }

    public void startDelay() {
        // Clearing pending messages keeps at most one onNextCall pending, and calling again within
        // five seconds restarts the wait.
        mDelayHandler.removeCallbacksAndMessages(null);
        mDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onNextCall();
                }
            }
        }, REQUEST_DELAY);
    }

    public void stop() {
        // Cancels only the pending onNextCall; both executors and their queued tasks keep running.
        mDelayHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs System.gc every 15 seconds without end, and each call starts a separate chain on its
     * own Handler, which stop does not cancel.
     */
    public void startRequestGcTask() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.gc();
                handler.postDelayed(this, GC_DELAY);
            }
        }, GC_DELAY);
    }

    private void cancelAllUpdateUsersPositionCalls() {
        ApiCallRunnable[] taskArray;
        taskArray = new ApiCallRunnable[0];
        // Passing a zero-length typed array makes toArray return a new array sized to the queue's
        // current contents.
        taskArray = mUpdateUsersPositionBlockingQueue.toArray(taskArray);
        int taskArrayLen = taskArray.length;
        synchronized (instance) {
            for (int taskArrayIndex = 0; taskArrayIndex < taskArrayLen; taskArrayIndex++) {

                // Gets the task's current thread
                Thread thread = taskArray[taskArrayIndex].getThread();

                // if the Thread exists, post an interrupt to it
                if (null != thread) {
                    thread.interrupt();
                }
            }
        }
    }

    /**
     * Mirrors the method above for the own-location executor's queue.
     */
    private void cancelAllMyUpdtePositionCalls() {
        ApiCallRunnable[] taskArray;
        taskArray = new ApiCallRunnable[0];
        taskArray = mLocationRecievedBlockingQueue.toArray(taskArray);
        int taskArrayLen = taskArray.length;
        synchronized (instance) {
            for (int taskArrayIndex = 0; taskArrayIndex < taskArrayLen; taskArrayIndex++) {

                // Gets the task's current thread
                Thread thread = taskArray[taskArrayIndex].getThread();

                // if the Thread exists, post an interrupt to it
                if (null != thread) {
                    thread.interrupt();
                }
            }
        }
    }

}
