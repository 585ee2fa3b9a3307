package com.app.wayo.listeners;

import com.app.wayo.entities.httpResponse.users.UserData;

/**
 * Listener for items of the users of the groups
 */
public interface OnMapItemClickListener {

    /**
     * Called when a contact is selected
     * @param userData the selected contact
     */
    void onItemClick(UserData userData);
}
