/*
 * Holds one GPS device and lets it move between screens as a Parcelable. writeToParcel flattens
 * the four fields in a fixed order, and the protected Parcel constructor, reached through CREATOR,
 * reads them back in that same order. The colour crosses as its position in the enum, with -1
 * meaning no colour.
 */
package com.app.wayo.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A GPS device: its IMEI, a bundled avatar, a name and its colour. Passed to the edit screen as a
 * Parcelable extra.
 */
public class WayoDevice implements Parcelable {

    /**
     * Parcels carry the position of a constant rather than its name, so both sides depend on this
     * declaration order. Adding a constant at the end keeps the earlier positions unchanged.
     */
    public enum WayoDeviceColors {
        BLACK,
        ORANGE,
        CIAN,
        PINK,
        BLUE,
        WHITE
    }

    private String IMEI;
    private int tmpAvatar;
    private String name;
    private WayoDeviceColors color;

    public WayoDevice(String IMEI, int tmpAvatar, String name, WayoDeviceColors color) {
        this.IMEI = IMEI;
        this.tmpAvatar = tmpAvatar;
        this.name = name;
        this.color = color;
    }

    public String getIMEI() {
        return IMEI;
    }

    public int getTmpAvatar() {
        return tmpAvatar;
    }

    public String getName() {
        return name;
    }

    public WayoDeviceColors getColor() {
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.IMEI);
        dest.writeInt(this.tmpAvatar);
        dest.writeString(this.name);
        // For example, ORANGE is written as 1. Null is written as -1, which no constant can have.
        dest.writeInt(this.color == null ? -1 : this.color.ordinal());
    }

    protected WayoDevice(Parcel in) {
        this.IMEI = in.readString();
        this.tmpAvatar = in.readInt();
        this.name = in.readString();
        int color = in.readInt();
        // values()[1] gives back ORANGE. -1 gives back null, so a device without a colour still
        // has none after the trip.
        this.color = color == -1 ? null : WayoDeviceColors.values()[color];
    }

    public static final Parcelable.Creator<WayoDevice> CREATOR = new Parcelable.Creator<WayoDevice>() {
        @Override
        public WayoDevice createFromParcel(Parcel source) {
            return new WayoDevice(source);
        }

        @Override
        public WayoDevice[] newArray(int size) {
            return new WayoDevice[size];
        }
    };
}
