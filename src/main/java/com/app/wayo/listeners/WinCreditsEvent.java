package com.app.wayo.listeners;

/**
 * When the user wins credits, an event to calculate the total credits
 */
public class WinCreditsEvent {

    /**
     * Credits won in this event, not the total; 0 with the no-argument constructor.
     */
    int numberCredits;

    public WinCreditsEvent() {}

    public WinCreditsEvent(int credits) {
        super();
        this.numberCredits = credits;
    }

    public int getNumberCredits() {
        return numberCredits;
    }

    public void setNumberCredits(int numberCredits) {
        this.numberCredits = numberCredits;
    }
}
