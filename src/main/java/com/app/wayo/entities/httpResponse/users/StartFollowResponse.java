/*
 * Holds the single FollowMinutes number from a reply as an int, which reads 0 when the JSON leaves
 * the key out.
 */
package com.app.wayo.entities.httpResponse.users;

import com.google.gson.annotations.SerializedName;

public class StartFollowResponse {

    @SerializedName("FollowMinutes")
    private int followMinutes;

    public StartFollowResponse() {
    }

    public StartFollowResponse(int followMinutes) {
        this.followMinutes = followMinutes;
    }

    public int getFollowMinutes() {
        return followMinutes;
    }

    public void setFollowMinutes(int followMinutes) {
        this.followMinutes = followMinutes;
    }
}
