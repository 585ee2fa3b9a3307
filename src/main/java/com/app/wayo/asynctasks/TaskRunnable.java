/*
 * Declares an empty class with no fields or methods.
 */
package com.app.wayo.asynctasks;

public class TaskRunnable {
}
