/*
 * A Runnable that also exposes the thread it runs on, which TaskManager reads to interrupt queued
 * work.
 */
package com.app.wayo.asynctasks.tasks;

public interface ApiCallRunnable extends Runnable{
    public Thread getThread();
}
