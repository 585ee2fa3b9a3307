/*
 * Carries the full set of editable settings for an existing group, namely its id, name, moderation
 * and public flags and the invited user list, plus the auth token. Every field has both a getter
 * and a setter.
 */
package com.app.wayo.entities.httpRequest.groups;

import java.util.List;

public class UpdateGroupRequest {

    String AuthToken;
    String GroupId;
    String Name;
    boolean Moderation;
    boolean PublicGroup;
    List<String> InvitedUsers;

    public UpdateGroupRequest() {

    }

    /**
     * The parameters take publicGroup before moderation while the fields are declared the other
     * way round; both are booleans, so swapping the arguments still compiles and silently sets the
     * wrong flag.
     */
    public UpdateGroupRequest(String authToken, String groupId, String name, boolean publicGroup, boolean moderation, List<String> invitedUsers) {
        AuthToken = authToken;
        GroupId = groupId;
        Name = name;
        Moderation = moderation;
        PublicGroup = publicGroup;
        InvitedUsers = invitedUsers;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isModeration() {
        return Moderation;
    }

    public void setModeration(boolean moderation) {
        Moderation = moderation;
    }

    public boolean isPublicGroup() {
        return PublicGroup;
    }

    public void setPublicGroup(boolean publicGroup) {
        PublicGroup = publicGroup;
    }

    public List<String> getInvitedUsers() {
        return InvitedUsers;
    }

    public void setInvitedUsers(List<String> invitedUsers) {
        InvitedUsers = invitedUsers;
    }
}
