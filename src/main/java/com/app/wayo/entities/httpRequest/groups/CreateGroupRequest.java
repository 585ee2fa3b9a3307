/*
 * Describes a new group: token, name, public flag, description, moderation flag and the list of
 * invited user strings.
 */
package com.app.wayo.entities.httpRequest.groups;

import java.util.List;

public class CreateGroupRequest {

    /**
     * Fields are package-private and, apart from AuthToken and InvitedUsers, have no setters, so
     * Name, PublicGroup, Description and Moderation are fixed by the six-argument constructor; the
     * no-argument constructor leaves them null or false.
     */
    String AuthToken;
    String Name;
    boolean PublicGroup;
    String Description;
    boolean Moderation;
    List<String> InvitedUsers;

    public CreateGroupRequest() {

    }

    public CreateGroupRequest(String authToken, String name, boolean publicGroup, String description, boolean moderation, List<String> invitedUsers) {
        AuthToken = authToken;
        Name = name;
        PublicGroup = publicGroup;
        Description = description;
        Moderation = moderation;
        InvitedUsers = invitedUsers;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public String getName() {
        return Name;
    }

    public boolean isPublicGroup() {
        return PublicGroup;
    }

    public String getDescription() {
        return Description;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public List<String> getInvitedUsers() {
        return InvitedUsers;
    }

    public void setInvitedUsers(List<String> invitedUsers) {
        InvitedUsers = invitedUsers;
    }
}
