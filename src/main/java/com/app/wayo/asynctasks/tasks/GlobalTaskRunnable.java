/*
 * Implements Runnable with an empty run method, so executing it has no effect.
 */
package com.app.wayo.asynctasks.tasks;

public class GlobalTaskRunnable implements Runnable {


    @Override
    public void run() {
    }
}
