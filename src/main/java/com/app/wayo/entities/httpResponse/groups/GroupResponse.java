/*
 * Pairs the group read from the Group key with the CreditVariation read from the CreditVariation
 * key, so a caller gets the group and the credit change and total from one decoded reply. Either
 * is null when its key is missing.
 */
package com.app.wayo.entities.httpResponse.groups;

import com.app.wayo.entities.httpResponse.credits.CreditVariation;
import com.google.gson.annotations.SerializedName;

public class GroupResponse {

    @SerializedName("Group")
    GroupInfoData group;

    @SerializedName("CreditVariation")
    CreditVariation creditVariation;

    public GroupResponse() {
    }

    public GroupResponse(GroupInfoData group, CreditVariation creditVariation) {
        this.group = group;
        this.creditVariation = creditVariation;
    }

    public GroupInfoData getGroup() {
        return group;
    }

    public void setGroup(GroupInfoData group) {
        this.group = group;
    }

    public CreditVariation getCreditVariation() {
        return creditVariation;
    }

    public void setCreditVariation(CreditVariation creditVariation) {
        this.creditVariation = creditVariation;
    }
}
