/*
 * Models a candidate SOS contact. Gson fills it from the JSON keys, code can build one with the
 * public constructor, and it crosses between components as a Parcelable. checked is the only value
 * that can change after creation, through setChecked, so a list can toggle a contact on and off.
 * writeToParcel writes the six fields in a fixed order, and the Parcel constructor reads them back
 * in that same order.
 */
package com.app.wayo.entities.httpResponse.users;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A user who can receive my SOS. checked tells whether the contact is chosen: User/GetSOSContacts
 * lists the candidates with it, and the settings list toggles it.
 */
public class SOSContact implements Parcelable {

    @SerializedName("UserId")
    private String userId;

    /**
     * Country calling code, held apart from phoneNumber and carried in the parcel along with it.
     */
    @SerializedName("CountryCode")
    private int countryCode;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("Name")
    private String name;

    @SerializedName("AvatarURL")
    private String avatarUrl;

    @SerializedName("Checked")
    private boolean checked;

    public SOSContact(String userId, int countryCode, String phoneNumber, String name, String avatarUrl, boolean checked) {
        this.userId = userId;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.checked = checked;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only changes this field. Nothing in this class sends the new value anywhere.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeInt(this.countryCode);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.name);
        dest.writeString(this.avatarUrl);
        // Parcel stores the boolean as a byte: true is written as 1 and false as 0.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected SOSContact(Parcel in) {
        this.userId = in.readString();
        this.countryCode = in.readInt();
        this.phoneNumber = in.readString();
        this.name = in.readString();
        this.avatarUrl = in.readString();
        // Any non-zero byte reads as true, so 1 gives back true and 0 gives back false.
        this.checked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SOSContact> CREATOR = new Parcelable.Creator<SOSContact>() {
        @Override
        public SOSContact createFromParcel(Parcel source) {
            return new SOSContact(source);
        }

        @Override
        public SOSContact[] newArray(int size) {
            return new SOSContact[size];
        }
    };
}
