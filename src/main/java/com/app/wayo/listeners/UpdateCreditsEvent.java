package com.app.wayo.listeners;

/**
 * Event used to send the number of credits left
 */
public class UpdateCreditsEvent {

    /**
     * Public as well as exposed through the accessors; 0 with the no-argument constructor.
     */
    public int currentCredits;

    public UpdateCreditsEvent() {}

    public UpdateCreditsEvent(int currentCredits) {
        this.currentCredits=currentCredits;
    }

    public int getCurrentCredits() {
        return currentCredits;
    }

    public void setCurrentCredits(int currentCredits) {
        this.currentCredits = currentCredits;
    }
}
