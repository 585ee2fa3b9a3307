/*
 * Holds a table of integer credit amounts decoded by Gson, one per @SerializedName key, and lets
 * it travel between Android components as a Parcelable, through Java serialization, and as a Realm
 * model. Parcel writing and reading go through writeToParcel and the Parcel constructor, which
 * CREATOR calls. The two must visit the sixteen int fields in the same order, because a Parcel
 * carries no field names and a mismatch silently shifts every later value. The getters and setters
 * do no checks, so each value is whatever the JSON, a parcel or the caller supplied.
 */
package com.app.wayo.entities.httpResponse.credits;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import io.realm.RealmModel;

/**
 * Implementing RealmModel rather than extending a Realm base class lets Realm manage this class
 * without a superclass, and the public no-argument constructor is the one Realm needs to create
 * instances.
 */
public class CreditConfiguration implements Serializable,Parcelable, RealmModel {

    /**
     * The annotation string, not the Java field name, decides which JSON key Gson reads; here
     * wayoCredits1 is filled from WayoCredits1.
     */
    @SerializedName("WayoCredits1")
    private int wayoCredits1;

    @SerializedName("WayoCredits2")
    private int wayoCredits2;

    @SerializedName("WayoCredits3")
    private int wayoCredits3;

    @SerializedName("WayoCredits4")
    private int wayoCredits4;

    @SerializedName("WayoCredits5")
    private int wayoCredits5;

    @SerializedName("WayoCredits6")
    private int wayoCredits6;

    @SerializedName("WayoCredits7")
    private int wayoCredits7;

    /**
     * The field is publicGroupsCreate while the JSON key is PublicGroupCreate without the s, and
     * the getter and setter follow the field name.
     */
    @SerializedName("PublicGroupCreate")
    private int publicGroupsCreate;

    @SerializedName("Follow")
    private int follow;

    @SerializedName("Register")
    private int register;

    @SerializedName("FirstDailyLogin")
    private int firstDailyLogin;

    @SerializedName("FreeHistoricalDataDays")
    private int freeHistoricalDataDays;

    @SerializedName("HistoricalData")
    private int historicalData;

    @SerializedName("LinkFacebookAccount")
    private int linkFaceBookAccount;

    @SerializedName("PlaceCreate")
    private int placeCreate;

    @SerializedName("Telemetry")
    private int telemetry;

    public CreditConfiguration() {
    }

    /**
     * Sets thirteen of the sixteen fields; linkFaceBookAccount, placeCreate and telemetry are not
     * parameters and stay at 0 until their setters are called.
     */
    public CreditConfiguration(int wayoCredits1, int wayoCredits2, int wayoCredits3,
                               int wayoCredits4, int wayoCredits5, int wayoCredits6, int wayoCredits7,
                               int publicGroupsCreate, int follow, int register, int firstDailyLogin,
                               int freeHistoricalDataDays, int historicalData) {
        this.wayoCredits1 = wayoCredits1;
        this.wayoCredits2 = wayoCredits2;
        this.wayoCredits3 = wayoCredits3;
        this.wayoCredits4 = wayoCredits4;
        this.wayoCredits5 = wayoCredits5;
        this.wayoCredits6 = wayoCredits6;
        this.wayoCredits7 = wayoCredits7;
        this.publicGroupsCreate = publicGroupsCreate;
        this.follow = follow;
        this.register = register;
        this.firstDailyLogin = firstDailyLogin;
        this.freeHistoricalDataDays = freeHistoricalDataDays;
        this.historicalData = historicalData;
    }

    /**
     * Reads ints in exactly the order writeToParcel wrote them; for example, the eighth int read
     * becomes publicGroupsCreate because writeToParcel writes publicGroupsCreate eighth, after the
     * seven wayoCredits values.
     */
    protected CreditConfiguration(Parcel in) {
        wayoCredits1 = in.readInt();
        wayoCredits2 = in.readInt();
        wayoCredits3 = in.readInt();
        wayoCredits4 = in.readInt();
        wayoCredits5 = in.readInt();
        wayoCredits6 = in.readInt();
        wayoCredits7 = in.readInt();
        publicGroupsCreate = in.readInt();
        follow = in.readInt();
        register = in.readInt();
        firstDailyLogin = in.readInt();
        freeHistoricalDataDays = in.readInt();
        historicalData = in.readInt();
        linkFaceBookAccount = in.readInt();
        placeCreate = in.readInt();
        telemetry = in.readInt();
    }

    /**
     * Writes all sixteen ints with no length or version marker, so adding a field means appending
     * a write here and a matching read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.wayoCredits1);
        dest.writeInt(this.wayoCredits2);
        dest.writeInt(this.wayoCredits3);
        dest.writeInt(this.wayoCredits4);
        dest.writeInt(this.wayoCredits5);
        dest.writeInt(this.wayoCredits6);
        dest.writeInt(this.wayoCredits7);
        dest.writeInt(this.publicGroupsCreate);
        dest.writeInt(this.follow);
        dest.writeInt(this.register);
        dest.writeInt(this.firstDailyLogin);
        dest.writeInt(this.freeHistoricalDataDays);
        dest.writeInt(this.historicalData);
        dest.writeInt(this.linkFaceBookAccount);
        dest.writeInt(this.placeCreate);
        dest.writeInt(this.telemetry);
    }

    /**
     * Returns 0 because only plain ints are written and no file descriptors are involved.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR, and uses it to rebuild instances from a
     * Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<CreditConfiguration> CREATOR = new Parcelable.Creator<CreditConfiguration>() {
        @Override
        public CreditConfiguration createFromParcel(Parcel in) {
            return new CreditConfiguration(in);
        }

        @Override
        public CreditConfiguration[] newArray(int size) {
            return new CreditConfiguration[size];
        }
    };

    public int getWayoCredits1() {
        return wayoCredits1;
    }

    public void setWayoCredits1(int wayoCredits1) {
        this.wayoCredits1 = wayoCredits1;
    }

    public int getWayoCredits2() {
        return wayoCredits2;
    }

    public void setWayoCredits2(int wayoCredits2) {
        this.wayoCredits2 = wayoCredits2;
    }

    public int getWayoCredits3() {
        return wayoCredits3;
    }

    public void setWayoCredits3(int wayoCredits3) {
        this.wayoCredits3 = wayoCredits3;
    }

    public int getWayoCredits4() {
        return wayoCredits4;
    }

    public void setWayoCredits4(int wayoCredits4) {
        this.wayoCredits4 = wayoCredits4;
    }

    public int getWayoCredits5() {
        return wayoCredits5;
    }

    public void setWayoCredits5(int wayoCredits5) {
        this.wayoCredits5 = wayoCredits5;
    }

    public int getWayoCredits6() {
        return wayoCredits6;
    }

    public void setWayoCredits6(int wayoCredits6) {
        this.wayoCredits6 = wayoCredits6;
    }

    public int getWayoCredits7() {
        return wayoCredits7;
    }

    public void setWayoCredits7(int wayoCredits7) {
        this.wayoCredits7 = wayoCredits7;
    }

    public int getPublicGroupsCreate() {
        return publicGroupsCreate;
    }

    public void setPublicGroupsCreate(int publicGroupsCreate) {
        this.publicGroupsCreate = publicGroupsCreate;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getRegister() {
        return register;
    }

    public void setRegister(int register) {
        this.register = register;
    }

    public int getFirstDailyLogin() {
        return firstDailyLogin;
    }

    public void setFirstDailyLogin(int firstDailyLogin) {
        this.firstDailyLogin = firstDailyLogin;
    }

    public int getFreeHistoricalDataDays() {
        return freeHistoricalDataDays;
    }

    public void setFreeHistoricalDataDays(int freeHistoricalDataDays) {
        this.freeHistoricalDataDays = freeHistoricalDataDays;
    }

    public int getLinkFaceBookAccount() {
        return linkFaceBookAccount;
    }

    public void setLinkFaceBookAccount(int linkFaceBookAccount) {
        this.linkFaceBookAccount = linkFaceBookAccount;
    }

    public int getPlaceCreate() {
        return placeCreate;
    }

    public void setPlaceCreate(int placeCreate) {
        this.placeCreate = placeCreate;
    }

    public int getHistoricalData() {
        return historicalData;
    }

    public void setHistoricalData(int historicalData) {
        this.historicalData = historicalData;
    }

    public int getTelemetry() {
        return telemetry;
    }

    public void setTelemetry(int telemetry) {
        this.telemetry = telemetry;
    }
}
