/*
 * Keeps one SOS contact in Realm so it can be read without asking the server: who the contact is,
 * how to phone them and their picture.
 */
package com.app.wayo.entities.database;

import io.realm.RealmObject;

/**
 * Local copy of one SOS contact, read by SosDialog and NotificationActionReceiver.
 */
public class RealmSOSContact extends RealmObject {

    private String userId;
    private String name;
    private String phone;
    private String avatarUrl;
    /**
     * Country calling code is held apart from phone, so a full dialable number needs both.
     */
    private int countryCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getCountryCode() {
        return countryCode;
    }
}
