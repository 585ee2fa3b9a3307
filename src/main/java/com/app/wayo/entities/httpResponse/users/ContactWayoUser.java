/*
 * Holds one contact entry from a server reply, filled by Gson from the JSON keys in its
 * SerializedName annotations: a phone number, an isWayoUser flag, an avatar URL and a
 * friendsInWayo count.
 */
package com.app.wayo.entities.httpResponse.users;

import com.google.gson.annotations.SerializedName;

public class ContactWayoUser {

    @SerializedName("PhoneNumber")
    String phone;

    @SerializedName("IsWayoUser")
    boolean isWayoUser;

    @SerializedName("AvatarURL")
    String avatarUrl;

    @SerializedName("FriendsInWayo")
    int friendsInWayo;
    public ContactWayoUser() {

    }

    /**
     * Sets only the phone and the flag, so avatarUrl stays null and friendsInWayo stays 0 until
     * their setters run.
     */
    public ContactWayoUser(String phone, boolean isWayoUser) {
        this.phone = phone;
        this.isWayoUser = isWayoUser;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isWayoUser() {
        return isWayoUser;
    }

    public void setWayoUser(boolean wayoUser) {
        isWayoUser = wayoUser;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getFriendsInWayo() {
        return friendsInWayo;
    }

    public void setFriendsInWayo(int friendsInWayo) {
        this.friendsInWayo = friendsInWayo;
    }
}
