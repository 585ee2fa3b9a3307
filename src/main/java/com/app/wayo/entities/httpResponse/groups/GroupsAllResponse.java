/*
 * Holds the list of GroupInfoData read from the Groups key; the list is stored and returned as
 * given, and is null if the key is absent.
 */
package com.app.wayo.entities.httpResponse.groups;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupsAllResponse {

    @SerializedName("Groups")
    List<GroupInfoData> groups;

    public GroupsAllResponse() {
    }

    public GroupsAllResponse(List<GroupInfoData> groups) {
        this.groups = groups;
    }

    public List<GroupInfoData> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupInfoData> groups) {
        this.groups = groups;
    }
}
