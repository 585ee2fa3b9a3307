/*
 * Holds the fuller login reply, mapped by Gson from the annotated JSON keys. Besides token,
 * password, user, groups and credits, it carries the selected group, an active link, SOS state,
 * two SOS contact lists and monitored places. As a Parcelable, writeToParcel and the Parcel
 * constructor must visit the fields in the same order, and CREATOR rebuilds instances from a
 * parcel. Nested objects here go through their own Parcelable code. Only the user is still written
 * with Java serialization.
 */
package com.app.wayo.entities.httpResponse.users;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.wayo.entities.Place;
import com.app.wayo.entities.httpResponse.credits.CreditConfiguration;
import com.app.wayo.entities.httpResponse.credits.CreditVariation;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to get the new login response with all the data to the user
 */

public class LoginRegisterResponseV2 implements Serializable, Parcelable {

    @SerializedName("AuthToken")
    private String token;

    @SerializedName("Password")
    private String password;

    @SerializedName("SelectedGroup")
    private GroupInfoData selectedGroup;

    @SerializedName("Groups")
    List<GroupInfoData> groups;

    @SerializedName("CreditConfiguration")
    CreditConfiguration creditConfiguration;

    @SerializedName("CreditVariation")
    CreditVariation creditsVariation;

    @SerializedName("ActiveLink")
    private SharePositionLinkResponse activeLink;

    @SerializedName("ActiveSOS")
    ActiveSOS activeSOS;

    @SerializedName("ContactsInSOS")
    List<ActiveUserSOS> contactsInSOS;

    @SerializedName("SOSContacts")
    List<SOSContact> contactsToSendSOS;

    @SerializedName("MonitoredPlaces")
    ArrayList<Place> monitoredPlaces;



    @SerializedName("User")
    private UserData user;


    public LoginRegisterResponseV2() {

    }

    /**
     * monitoredPlaces is not a parameter, so an instance built here keeps it null until
     * setMonitoredPlaces is called.
     */
    public LoginRegisterResponseV2(String token, String password, UserData user, GroupInfoData selectedGroup, List<GroupInfoData> groups,
                                   CreditConfiguration creditConfiguration, CreditVariation creditsVariation,SharePositionLinkResponse activeLink, ActiveSOS activeSOS,
                                   List<ActiveUserSOS> contactsInSOS, List<SOSContact> contactsToSendSOS) {
        this.token = token;
        this.password = password;
        this.user = user;
        this.selectedGroup = selectedGroup;
        this.groups = groups;
        this.creditConfiguration = creditConfiguration;
        this.creditsVariation = creditsVariation;
        this.activeLink = activeLink;
        this.activeSOS = activeSOS;
        this.contactsInSOS = contactsInSOS;
        this.contactsToSendSOS = contactsToSendSOS;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them: token, password,
     * selected group, groups, credit configuration, credit variation, active link, active SOS, the
     * two contact lists, monitored places, and the user last. The class loaders passed to
     * readParcelable let the nested types be resolved when unparcelling.
     */
    protected LoginRegisterResponseV2(Parcel in) {
        token = in.readString();
        password = in.readString();
        // readParcelable returns null where writeParcelable was given null, so an absent selected
        // group comes back as null.
        selectedGroup = in.readParcelable(GroupInfoData.class.getClassLoader());
        groups = in.createTypedArrayList(GroupInfoData.CREATOR);
        creditConfiguration = in.readParcelable(CreditConfiguration.class.getClassLoader());
        creditsVariation = in.readParcelable(CreditVariation.class.getClassLoader());
        activeLink = in.readParcelable(SharePositionLinkResponse.class.getClassLoader());
        activeSOS = in.readParcelable(ActiveSOS.class.getClassLoader());
        contactsInSOS = in.createTypedArrayList(ActiveUserSOS.CREATOR);
        contactsToSendSOS = in.createTypedArrayList(SOSContact.CREATOR);
        monitoredPlaces = in.createTypedArrayList(Place.CREATOR);
        // The user is the only field read with readSerializable. UserData implements Serializable
        // rather than Parcelable, so this slot must stay last to match the write side.
        user = (UserData) in.readSerializable();

    }

    /**
     * Each writeParcelable call stores the nested object's class name before its data so the
     * reader can find its CREATOR, and the flags are passed through unchanged. Changing the
     * sequence here without changing the Parcel constructor the same way shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(password);
        dest.writeParcelable(selectedGroup, flags);
        dest.writeTypedList(groups);
        dest.writeParcelable(creditConfiguration, flags);
        dest.writeParcelable(creditsVariation, flags);
        dest.writeParcelable(activeLink, flags);
        dest.writeParcelable(activeSOS, flags);
        // Typed lists are written without class names, so the reader must name each element type's
        // CREATOR explicitly, as the constructor does.
        dest.writeTypedList(contactsInSOS);
        dest.writeTypedList(contactsToSendSOS);
        dest.writeTypedList(monitoredPlaces);
        dest.writeSerializable(user);
    }

    /**
     * Android calls this to rebuild an instance from a parcel and to allocate arrays of the type.
     */
    public static final Creator<LoginRegisterResponseV2> CREATOR = new Creator<LoginRegisterResponseV2>() {
        @Override
        public LoginRegisterResponseV2 createFromParcel(Parcel in) {
            return new LoginRegisterResponseV2(in);
        }

        @Override
        public LoginRegisterResponseV2[] newArray(int size) {
            return new LoginRegisterResponseV2[size];
        }
    };

    /**
     * Returns 0 because nothing written holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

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

    /**
     * The member picked on the map. Kept on this side only: never in the JSON nor the parcel.
     */
    private transient UserData userSelected;

    public UserData getUserSelected() {
        return userSelected;
    }

    public void setUserSelected(UserData userSelected) {
        this.userSelected = userSelected;
    }

    public GroupInfoData getSelectedGroup() {
        return selectedGroup;
    }

    public void setSelectedGroup(GroupInfoData selectedGroup) {
        this.selectedGroup = selectedGroup;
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

    public ActiveSOS getActiveSOS() {
        return activeSOS;
    }

    public void setActiveSOS(ActiveSOS activeSOS) {
        this.activeSOS = activeSOS;
    }

    public List<ActiveUserSOS> getContactsInSOS() {
        return contactsInSOS;
    }

    public void setContactsInSOS(List<ActiveUserSOS> contactsInSOS) {
        this.contactsInSOS = contactsInSOS;
    }

    public SharePositionLinkResponse getActiveLink() {
        return activeLink;
    }

    public void setActiveLink(SharePositionLinkResponse activeLink) {
        this.activeLink = activeLink;
    }

    public List<SOSContact> getContactsToSendSOS() {
        return contactsToSendSOS;
    }

    public void setContactsToSendSOS(List<SOSContact> contactsToSendSOS) {
        this.contactsToSendSOS = contactsToSendSOS;
    }

    /**
     * Returns the stored list itself, so adding or removing places through it changes this
     * response's list.
     */
    public ArrayList<Place> getMonitoredPlaces() {
        return monitoredPlaces;
    }

    public void setMonitoredPlaces(ArrayList<Place> monitoredPlaces) {
        this.monitoredPlaces = monitoredPlaces;
    }

}
