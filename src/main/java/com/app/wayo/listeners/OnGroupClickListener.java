package com.app.wayo.listeners;

import com.app.wayo.entities.httpResponse.groups.GroupInfoData;

/**
 * Listener for items of the groups maps
 */
public interface OnGroupClickListener {

    /**
     * Called when a group is selected
     * @param group the selected group
     */
    void onItemClick(GroupInfoData group);
}
