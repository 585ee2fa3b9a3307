package com.app.wayo.entities;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

/**
 * A phone contact offered for invitation. It is also the element sent to User/CheckContactsV2,
 * which answers by PhoneNumber; the picture stays out of the JSON.
 */
public class Contact {

    private transient int id;

    @SerializedName("Name")
    private String name;

    private transient Bitmap url_image;

    @SerializedName("CountryCode")
    private int countryCode;

    @SerializedName("PhoneNumber")
    private String phone;

    private transient int tempDrawable;

    @SerializedName("IsWayoUser")
    private boolean wayoUser;

    @SerializedName("AvatarURL")
    private String avatarUrl;

    @SerializedName("FriendsInWayo")
    private int friendsInWayo;

    private transient boolean checked;

    public Contact(int id, String name, Bitmap url_image, int countryCode, String phone, int tempDrawable) {
        this.id = id;
        this.name = name;
        this.url_image = url_image;
        this.countryCode = countryCode;
        this.phone = phone;
        this.tempDrawable = tempDrawable;
    }

    public String getName() {
        return name;
    }

    public Bitmap getUrl_image() {
        return url_image;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isWayoUser() {
        return wayoUser;
    }

    public void setWayoUser(boolean wayoUser) {
        this.wayoUser = wayoUser;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getFriendsInWayo() {
        return friendsInWayo;
    }

    public void setFriendsInWayo(int friendsInWayo) {
        this.friendsInWayo = friendsInWayo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "Contact{" +
                "name='" + name + '\'' +
                ", countryCode=" + countryCode +
                ", phone='" + phone + '\'' +
                '}';
    }
}
