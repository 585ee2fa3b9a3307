/*
 * Holds the group list from the Groups key, as GroupsAllResponse does, plus one extra
 * GroupInfoData from the SelectedGroup key. Nothing here ties the selected group to an entry of
 * the list, so it may or may not also appear there.
 */
package com.app.wayo.entities.httpResponse.groups;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupsAllResponseV2 {

    @SerializedName("SelectedGroup")
    GroupInfoData selectedGroup;

    @SerializedName("Groups")
    List<GroupInfoData> groups;

    public GroupsAllResponseV2() {
    }

    public GroupsAllResponseV2(GroupInfoData selectedGroup, List<GroupInfoData> groups) {
        this.selectedGroup = selectedGroup;
        this.groups = groups;
    }

    public GroupInfoData getSelectedGroup() {
        return selectedGroup;
    }

    public void setSelectedGroup(GroupInfoData selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    public List<GroupInfoData> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupInfoData> groups) {
        this.groups = groups;
    }
}
