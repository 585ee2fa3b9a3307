package com.app.wayo.utils;

import com.app.wayo.entities.httpResponse.groups.GroupInfoData;

import java.util.Comparator;

/**
 * Orders groups alphabetically by name, ignoring case. Groups without a name go last.
 */
public class GroupNameComparator implements Comparator<GroupInfoData> {

    @Override
    public int compare(GroupInfoData group1, GroupInfoData group2) {
        String name1 = group1.getName();
        String name2 = group2.getName();
        if (name1 == null || name2 == null) {
            return name1 == null ? (name2 == null ? 0 : 1) : -1;
        }
        return name1.compareToIgnoreCase(name2);
    }
}
