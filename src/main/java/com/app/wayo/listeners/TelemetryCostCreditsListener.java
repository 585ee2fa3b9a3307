package com.app.wayo.listeners;

/**
 * When the user accepts or cancels the credits cost for the telemetry
 */
public interface TelemetryCostCreditsListener {

    /**
     * Called when the user accepts to pay the credits
     */
    void onAccepted();

    /**
     * Called when the user cancels to pay the credits
     */
    void onCancel();

}
