package com.app.wayo.listeners;

/**
 * Event used to tell Home that my own position changed.
 */
public class UpdateMySelfPosition {
}
