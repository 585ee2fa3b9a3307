package com.app.wayo.listeners;

import com.app.wayo.entities.httpResponse.positions.LastPosition;

/**
 * Event used to update the data of the own layout when the position changes
 */
public class UpdateMySelfLayoutEvent {

    /**
     * Null when built with the no-argument constructor, until setLastPosition is called.
     */
    LastPosition lastPosition;

    public UpdateMySelfLayoutEvent() {}

    public UpdateMySelfLayoutEvent(LastPosition lastPosition) {
        super();
        this.lastPosition = lastPosition;
    }

    public LastPosition getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(LastPosition lastPosition) {
        this.lastPosition = lastPosition;
    }
}
