/*
 * Wraps the SOSContact list that Gson reads from the Contacts key of a reply. The list stays null
 * if that key is absent.
 */
package com.app.wayo.entities.httpResponse.users;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SOSContactsResponse {

    @SerializedName("Contacts")
    List<SOSContact> contacts;

    public SOSContactsResponse() {
    }

    public SOSContactsResponse(List<SOSContact> contacts) {
        this.contacts = contacts;
    }

    public List<SOSContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<SOSContact> contacts) {
        this.contacts = contacts;
    }
}
