package com.app.wayo.entities.httpResponse.users;

import com.google.gson.annotations.SerializedName;

/**
 * One notification of the user: its kind (Type 0..10), up to five parameters whose meaning
 * depends on the kind, and its date (UTC text). A row with loader set is the list's loading row,
 * not a notification.
 */
public class NotificationData {

    @SerializedName("NotificationId")
    private String notificationId;

    @SerializedName("Type")
    private int type;

    @SerializedName("Param1")
    private String param1;

    @SerializedName("Param2")
    private String param2;

    @SerializedName("Param3")
    private String param3;

    @SerializedName("Param4")
    private String param4;

    @SerializedName("Param5")
    private String param5;

    @SerializedName("Date")
    private String date;

    private boolean loader;

    public NotificationData() {
    }

    public String getNotificationId() {
        return notificationId;
    }

    public int getType() {
        return type;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public String getParam3() {
        return param3;
    }

    public String getParam4() {
        return param4;
    }

    public String getParam5() {
        return param5;
    }

    public String getDate() {
        return date;
    }

    public boolean isLoader() {
        return loader;
    }

    public void setLoader(boolean loader) {
        this.loader = loader;
    }
}
