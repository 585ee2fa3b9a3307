/*
 * Carries two separate lists of GroupInfoData decoded from the Recommended and Nearest keys. They
 * are kept apart with no merging or deduplication, so one group may appear in both, and each list
 * is null if its key is absent.
 */
package com.app.wayo.entities.httpResponse.groups;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchGroupResponse {

    @SerializedName("Recommended")
    List<GroupInfoData> recommended;

    @SerializedName("Nearest")
    List<GroupInfoData> nearest;

    public SearchGroupResponse() {
    }

    public SearchGroupResponse(List<GroupInfoData> recommended, List<GroupInfoData> nearest) {
        this.recommended = recommended;
        this.nearest = nearest;
    }

    public List<GroupInfoData> getRecommended() {
        return recommended;
    }

    public void setRecommended(List<GroupInfoData> recommended) {
        this.recommended = recommended;
    }

    public List<GroupInfoData> getNearest() {
        return nearest;
    }

    public void setNearest(List<GroupInfoData> nearest) {
        this.nearest = nearest;
    }
}
