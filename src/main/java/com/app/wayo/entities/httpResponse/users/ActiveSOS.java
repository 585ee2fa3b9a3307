/*
 * Carries the end time of my own running SOS. Gson reads it from the EndDate key, and it moves
 * between components as a Parcelable that writes and reads back a single string.
 */
package com.app.wayo.entities.httpResponse.users;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * My own SOS in progress: when it ends, as the server's UTC text.
 */
public class ActiveSOS implements Parcelable {

    /**
     * Kept as text, so working out the time left means parsing it as UTC.
     */
    @SerializedName("EndDate")
    private String endDate;

    public String getEndDate() {
        return endDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.endDate);
    }

    /**
     * Reached through CREATOR to rebuild the object from a parcel.
     */
    protected ActiveSOS(Parcel in) {
        this.endDate = in.readString();
    }

    public static final Parcelable.Creator<ActiveSOS> CREATOR = new Parcelable.Creator<ActiveSOS>() {
        @Override
        public ActiveSOS createFromParcel(Parcel source) {
            return new ActiveSOS(source);
        }

        @Override
        public ActiveSOS[] newArray(int size) {
            return new ActiveSOS[size];
        }
    };
}
