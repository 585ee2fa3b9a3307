package com.app.wayo.entities.httpRequest.groups;

/**
 * Body of Group/DeleteUserFromGroup: the group and the member to remove from it.
 */
public class GroupKickOutRequest {

    String AuthToken;
    String GroupId;
    String UserId;

    public GroupKickOutRequest(String authToken, String groupId, String userId) {
        AuthToken = authToken;
        GroupId = groupId;
        UserId = userId;
    }
}
