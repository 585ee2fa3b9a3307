/*
 * Pairs a credit change with a credit total, read by Gson from the CreditVariation and
 * TotalCredits keys, and passes between components through Java serialization or as a Parcelable.
 */
package com.app.wayo.entities.httpResponse.credits;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreditVariation implements Serializable, Parcelable {

    @SerializedName("CreditVariation")
    private int creditVariation;

    @SerializedName("TotalCredits")
    private int totalCredits;

    public CreditVariation() {
    }

    public CreditVariation(int creditVariation, int totalCredits) {
        this.creditVariation = creditVariation;
        this.totalCredits = totalCredits;
    }

    public int getCreditVariation() {
        return creditVariation;
    }

    public void setCreditVariation(int creditVariation) {
        this.creditVariation = creditVariation;
    }

    public int getTotalCredits() {
        return totalCredits;
    }

    public void setTotalCredits(int totalCredits) {
        this.totalCredits = totalCredits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes creditVariation, then totalCredits; the Parcel constructor reads them back in that
     * same order, so swapping either side exchanges the two values without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.creditVariation);
        dest.writeInt(this.totalCredits);
    }

    protected CreditVariation(Parcel in) {
        this.creditVariation = in.readInt();
        this.totalCredits = in.readInt();
    }

    /**
     * Android looks this up under the name CREATOR to rebuild instances through the protected
     * Parcel constructor and to create arrays.
     */
    public static final Parcelable.Creator<CreditVariation> CREATOR = new Parcelable.Creator<CreditVariation>() {
        @Override
        public CreditVariation createFromParcel(Parcel source) {
            return new CreditVariation(source);
        }

        @Override
        public CreditVariation[] newArray(int size) {
            return new CreditVariation[size];
        }
    };
}
