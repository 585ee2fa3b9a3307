/*
 * Carries one ActiveUserSOS as an event payload; the no-argument constructor leaves it null until
 * setUserSOS is called.
 */
package com.app.wayo.listeners;

import com.app.wayo.entities.httpResponse.users.ActiveUserSOS;

public class ContactInSOSEvent {

    ActiveUserSOS userSOS;

    public ContactInSOSEvent() {}

    public ContactInSOSEvent(ActiveUserSOS userSOS) {
        super();
        this.userSOS = userSOS;
    }

    public ActiveUserSOS getUserSOS() {
        return userSOS;
    }

    public void setUserSOS(ActiveUserSOS userSOS) {
        this.userSOS = userSOS;
    }
}
