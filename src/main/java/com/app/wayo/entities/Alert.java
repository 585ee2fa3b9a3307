package com.app.wayo.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The enter/exit alert switches of one place for one user. Serializable because UserData carries a
 * list of them, Parcelable because Place carries one.
 */
public class Alert implements Serializable, Parcelable {

    @SerializedName("PlaceId")
    private String placeId;

    @SerializedName("AlertIn")
    private boolean enter;

    @SerializedName("AlertOut")
    private boolean exit;

    public Alert(String placeId, boolean enter, boolean exit) {
        this.placeId = placeId;
        this.enter = enter;
        this.exit = exit;
    }

    public String getPlaceId() {
        return placeId;
    }

    public boolean isEnter() {
        return enter;
    }

    public void setEnter(boolean enter) {
        this.enter = enter;
    }

    public boolean isExit() {
        return exit;
    }

    public void setExit(boolean exit) {
        this.exit = exit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.placeId);
        dest.writeByte(this.enter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.exit ? (byte) 1 : (byte) 0);
    }

    protected Alert(Parcel in) {
        this.placeId = in.readString();
        this.enter = in.readByte() != 0;
        this.exit = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Alert> CREATOR = new Parcelable.Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel source) {
            return new Alert(source);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };
}
