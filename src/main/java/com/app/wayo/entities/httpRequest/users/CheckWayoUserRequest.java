/*
 * Sends the auth token together with a list of Contact objects, held as a concrete ArrayList.
 */
package com.app.wayo.entities.httpRequest.users;

import com.app.wayo.entities.Contact;

import java.util.ArrayList;

public class CheckWayoUserRequest {
    String AuthToken;
    ArrayList<Contact> Contacts;

    public CheckWayoUserRequest() {

    }

    public CheckWayoUserRequest(String authToken, ArrayList<Contact> contacts) {
        AuthToken = authToken;
        Contacts = contacts;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public ArrayList<Contact> getContacts() {
        return Contacts;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        Contacts = contacts;
    }

    /**
     * Prints the token and the list; ArrayList's own toString renders each Contact through that
     * class's toString, and a null field prints as the text null.
     */
    @Override
    public String toString() {
        return "CheckWayoUserRequest{" +
                "AuthToken='" + AuthToken + '\'' +
                ", Contacts=" + Contacts +
                '}';
    }
}
