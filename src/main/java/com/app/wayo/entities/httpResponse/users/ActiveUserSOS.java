/*
 * Describes an SOS that another member is running. Gson fills it from the keys UserId, AvatarURL,
 * EndDate and GroupId, and code can also build one with the public constructor. It crosses between
 * components as a Parcelable: writeToParcel writes the four strings, and the Parcel constructor
 * reads them in the same order.
 */
package com.app.wayo.entities.httpResponse.users;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Another member's SOS in progress: who, their avatar, when it ends (UTC text) and in which group.
 */
public class ActiveUserSOS implements Parcelable {

    @SerializedName("UserId")
    private String userId;

    @SerializedName("AvatarURL")
    private String avatarUrl;

    @SerializedName("EndDate")
    private String endDate;

    /**
     * Ties the SOS to the group it concerns, not only to the user who raised it.
     */
    @SerializedName("GroupId")
    private String groupId;

    public ActiveUserSOS(String userId, String avatarUrl, String endDate, String groupId) {
        this.userId = userId;
        this.avatarUrl = avatarUrl;
        this.endDate = endDate;
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order userId, avatarUrl, endDate, groupId must match the reads in the Parcel
        // constructor. All four are strings, so swapping two would not fail but would put values
        // in the wrong fields.
        dest.writeString(this.userId);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.endDate);
        dest.writeString(this.groupId);
    }

    /**
     * Reads the values back in write order. writeString and readString also carry null, so a
     * missing avatar stays null.
     */
    protected ActiveUserSOS(Parcel in) {
        this.userId = in.readString();
        this.avatarUrl = in.readString();
        this.endDate = in.readString();
        this.groupId = in.readString();
    }

    public static final Parcelable.Creator<ActiveUserSOS> CREATOR = new Parcelable.Creator<ActiveUserSOS>() {
        @Override
        public ActiveUserSOS createFromParcel(Parcel source) {
            return new ActiveUserSOS(source);
        }

        @Override
        public ActiveUserSOS[] newArray(int size) {
            return new ActiveUserSOS[size];
        }
    };
}
