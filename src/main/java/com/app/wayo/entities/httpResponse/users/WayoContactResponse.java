/*
 * Wraps the ContactWayoUser list that Gson reads from the Contacts key of a reply.
 * getContactsWayoUser returns that same list, or null when the key was absent.
 */
package com.app.wayo.entities.httpResponse.users;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WayoContactResponse {

    @SerializedName("Contacts")
    List<ContactWayoUser> contactsWayoUser;

    public WayoContactResponse() {
    }


    public WayoContactResponse(List<ContactWayoUser> contactWayoUser) {
        this.contactsWayoUser = contactWayoUser;
    }

    public List<ContactWayoUser> getContactsWayoUser() {
        return contactsWayoUser;
    }

    public void setContactsWayoUser(List<ContactWayoUser> contactsWayoUser) {
        this.contactsWayoUser = contactsWayoUser;
    }
}
