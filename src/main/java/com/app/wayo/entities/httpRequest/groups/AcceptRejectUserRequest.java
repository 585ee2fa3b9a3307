package com.app.wayo.entities.httpRequest.groups;

/**
 * Body of Group/AcceptUser and Group/RejectUser: the group and the user who asked to join it.
 */
public class AcceptRejectUserRequest {

    String AuthToken;
    String GroupId;
    String UserId;

    public AcceptRejectUserRequest(String authToken, String groupId, String userId) {
        AuthToken = authToken;
        GroupId = groupId;
        UserId = userId;
    }
}
