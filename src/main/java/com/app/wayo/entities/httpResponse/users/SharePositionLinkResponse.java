/*
 * Describes one position-sharing link as Gson reads it from the reply's keys. It can move between
 * components either as a Parcelable or through Java serialisation. writeToParcel writes linkId,
 * link, status and expirationDate in that order, the Parcel constructor reads them back in the
 * same order, and status crosses as an int.
 */
package com.app.wayo.entities.httpResponse.users;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A link that shares my position: its id, its URL, its status (1 active) and when it expires (UTC
 * text). Passed between screens as a Parcelable.
 */
public class SharePositionLinkResponse implements Serializable, Parcelable {

    @SerializedName("LinkId")
    private String linkId;

    @SerializedName("Link")
    private String link;

    @SerializedName("Status")
    private int status;

    /**
     * Raw UTC text. Whether the link has run out is found by parsing this value, since it is not
     * stored as a separate field.
     */
    @SerializedName("ExpirationDate")
    private String expirationDate;

    public String getLinkId() {
        return linkId;
    }

    public String getLink() {
        return link;
    }

    public int getStatus() {
        return status;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.linkId);
        dest.writeString(this.link);
        // writeInt sits between the strings, so reading it with readString would shift every later
        // field.
        dest.writeInt(this.status);
        dest.writeString(this.expirationDate);
    }

    protected SharePositionLinkResponse(Parcel in) {
        this.linkId = in.readString();
        this.link = in.readString();
        this.status = in.readInt();
        this.expirationDate = in.readString();
    }

    public static final Parcelable.Creator<SharePositionLinkResponse> CREATOR = new Parcelable.Creator<SharePositionLinkResponse>() {
        @Override
        public SharePositionLinkResponse createFromParcel(Parcel source) {
            return new SharePositionLinkResponse(source);
        }

        @Override
        public SharePositionLinkResponse[] newArray(int size) {
            return new SharePositionLinkResponse[size];
        }
    };
}
