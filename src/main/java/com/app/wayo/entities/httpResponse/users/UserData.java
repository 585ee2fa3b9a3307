/*
 * Describes one user as sent by the server, mapped by Gson: id, phone, name, email, status,
 * visibility, last position, avatar, unread count, credits, selected group, platform, Facebook id
 * and alerts. It also has unannotated fields such as an address, a previous address, a distance,
 * and footer and empty flags. It implements Serializable so the login responses can store it in a
 * parcel with writeSerializable. clone builds a light copy holding only the id, the coordinates
 * and the address.
 */
package com.app.wayo.entities.httpResponse.users;

import com.app.wayo.entities.Alert;
import com.app.wayo.entities.httpResponse.positions.LastPosition;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes every non-transient field, so LastPosition and Alert must also be
 * serializable, or Parcel.writeSerializable throws a RuntimeException.
 */
public class UserData implements Serializable {

    public UserData() {

    }

    /**
     * Fills the server fields from its arguments. facebookId and alerts are not parameters and
     * stay null.
     */
    public UserData(String id, int country_code, String phone, String name, String email, int status, boolean visible, LastPosition last_position,
                    String avatar_url, int unreadNotifications, int credits,
                    String selectedGroupId, String platform) {
        this.id = id;
        this.countryCode = country_code;
        this.phone = phone;
        this.name = name;
        this.email = email;
        this.status = status;
        this.visible = visible;
        this.lastPosition = last_position;
        this.avatarUrl = avatar_url;
        this.unreadNotifications = unreadNotifications;
        this.credits = credits;
        this.selectedGroupId = selectedGroupId;
        this.platform = platform;
    }

    /**
     * Sets only the two flags. Every server field keeps its default of null, 0 or false, and
     * distance starts at -1.
     */
    public UserData(boolean footer, boolean empty) {
        this.footer = footer;
        this.empty = empty;
    }

    String address = "";
    String previousAddress = "";
    public String previousImage="";
    public int numberOfNullAddresses=0;
    /**
     * Starts at -1, which getDistance returns until setDistance stores another value.
     */
    double distance = -1;

    @SerializedName("UserId")
    private String id;

    @SerializedName("CountryCode")
    private int countryCode;

    @SerializedName("PhoneNumber")
    private String phone;

    @SerializedName("Name")
    private String name;

    @SerializedName("Email")
    private String email;

    @SerializedName("Status")
    private int status;

    @SerializedName("Visible")
    private boolean visible;

    @SerializedName("LastPosition")
    private LastPosition lastPosition;

    @SerializedName("AvatarURL")
    private String avatarUrl;

    @SerializedName("UnreadNotifications")
    private int unreadNotifications;

    @SerializedName("Credits")
    private int credits;

    @SerializedName("SelectedGroupId")
    private String selectedGroupId;


    @SerializedName("Platform")
    private String platform;

    @SerializedName("FacebookId")
    private String facebookId;

    /**
     * Set only through the two-flag constructor or their setters. The full constructor leaves both
     * false.
     */
    boolean footer;
    boolean empty;

    @SerializedName("Alerts")
    private ArrayList<Alert> alerts;


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPreviousAddress() {
        return previousAddress;
    }

    public void setPreviousAddress(String previousAddress) {
        this.previousAddress = previousAddress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public LastPosition getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(LastPosition lastPosition) {
        this.lastPosition = lastPosition;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getUnreadNotifications() {
        return unreadNotifications;
    }

    public void setUnreadNotifications(int unreadNotifications) {
        this.unreadNotifications = unreadNotifications;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public String getSelectedGroupId() {
        return selectedGroupId;
    }

    public void setSelectedGroupId(String selectedGroupId) {
        this.selectedGroupId = selectedGroupId;
    }

    public boolean isFooter() {
        return footer;
    }

    public void setFooter(boolean footer) {
        this.footer = footer;
    }


    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Copies only the id, a new LastPosition with this user's latitude and longitude, and the
     * address. Name, phone, avatar, alerts, distance and every other field keep a fresh instance's
     * defaults. The copy owns its own LastPosition, so changing the copy's coordinates leaves this
     * user's untouched.
     */
    @Override
    public UserData clone() {
        UserData obj = new UserData();
        obj.setId(this.getId());
        obj.setLastPosition(new LastPosition());
        // If this user has no last position, getLastPosition() returns null and the call throws.
        // The catch then leaves the copy holding an empty new LastPosition instead of null.
        try {
            obj.getLastPosition().setLatitude(this.getLastPosition().getLatitude());
            obj.getLastPosition().setLongitude(this.getLastPosition().getLongitude());
        } catch (NullPointerException e) {

        }
        obj.setAddress(this.getAddress());
        return obj;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;

    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public ArrayList<Alert> getAlerts() {
        return alerts;
    }

    public void setAlerts( ArrayList<Alert> alerts) {
        this.alerts = alerts;
    }

    /**
     * Creates the list on first use, because alerts is null on a fresh instance and after Gson
     * parses a reply without an Alerts key. Later calls append to the same list, duplicates
     * included.
     */
    public void addAlert(Alert alert) {
        if(this.alerts == null) {
            this.alerts = new ArrayList<>();
        }
        this.alerts.add(alert);
    }
}
