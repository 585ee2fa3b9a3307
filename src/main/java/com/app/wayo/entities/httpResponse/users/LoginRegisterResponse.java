/*
 * Holds the reply to a login or registration: auth token, password, user, groups and credit data,
 * read from JSON by Gson. It also travels between Android components as a Parcelable.
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The user and both credit objects go through Java
 * serialization inside the parcel, while the groups use GroupInfoData's own CREATOR.
 */
package com.app.wayo.entities.httpResponse.users;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.wayo.entities.httpResponse.credits.CreditConfiguration;
import com.app.wayo.entities.httpResponse.credits.CreditVariation;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoginRegisterResponse implements Serializable, Parcelable {

    public LoginRegisterResponse() {

    }

    public LoginRegisterResponse(String token, String password, UserData user, List<GroupInfoData> groups, CreditConfiguration creditConfiguration, CreditVariation creditsVariation) {
        this.token = token;
        this.password = password;
        this.user = user;
        this.groups = groups;
        this.creditConfiguration = creditConfiguration;
        this.creditsVariation = creditsVariation;
    }

    @SerializedName("AuthToken")
    private String token;

    @SerializedName("Password")
    private String password;

    @SerializedName("User")
    private UserData user;

    @SerializedName("Groups")
    List<GroupInfoData> groups;



    @SerializedName("CreditConfiguration")
    CreditConfiguration creditConfiguration;

    @SerializedName("CreditVariation")
    CreditVariation creditsVariation;

    public String getToken() {
        return token;
    }

    public void setToken(String auth_token) {
        this.token = auth_token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public UserData getUser() {
        return user;
    }

    public void setUser(UserData user) {
        this.user = user;
    }

    public List<GroupInfoData> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupInfoData> groups) {
        this.groups = groups;
    }

    public CreditConfiguration getCreditConfiguration() {
        return creditConfiguration;
    }

    public void setCreditConfiguration(CreditConfiguration creditConfiguration) {
        this.creditConfiguration = creditConfiguration;
    }

    public CreditVariation getCreditsVariation() {
        return creditsVariation;
    }

    public void setCreditsVariation(CreditVariation creditsVariation) {
        this.creditsVariation = creditsVariation;
    }

    /**
     * Returns 0 because nothing written into the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the contract with the Parcel constructor: token, password, user, groups,
     * credit configuration, then credit variation. Reordering a step, or adding a field on only
     * one side, makes the reader put values into the wrong fields.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.password);
        dest.writeSerializable(this.user);
        // writeTypedList stores the element count first, or -1 for a null list, and
        // createTypedArrayList on the read side turns -1 back into null.
        dest.writeTypedList(groups);
        dest.writeSerializable(this.creditConfiguration);
        dest.writeSerializable(this.creditsVariation);

    }

    public static final Parcelable.Creator<LoginRegisterResponse> CREATOR = new Creator<LoginRegisterResponse>() {
        @Override
        public LoginRegisterResponse createFromParcel(android.os.Parcel source) {
            return new LoginRegisterResponse(source);
        }

        @Override
        public LoginRegisterResponse[] newArray(int size) {
            return new LoginRegisterResponse[size];
        }
    };

    /**
     * Reached through CREATOR. Each cast assumes its serialized slot holds the type that
     * writeToParcel put there.
     */
    protected LoginRegisterResponse(android.os.Parcel in) {

        this.token = in.readString();
        this.password = in.readString();
        this.user = (UserData) in.readSerializable();
        this.groups = in.createTypedArrayList(GroupInfoData.CREATOR);
        this.creditConfiguration = (CreditConfiguration) in.readSerializable();
        this.creditsVariation =(CreditVariation) in.readSerializable();


    }
}
