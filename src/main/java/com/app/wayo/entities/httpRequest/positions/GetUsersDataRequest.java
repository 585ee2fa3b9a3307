package com.app.wayo.entities.httpRequest.positions;

import java.util.List;

/**
 * Body of Group/GetUsersData: the group and the ids of the members whose last position is wanted.
 */
public class GetUsersDataRequest {

    String AuthToken;
    String GroupId;
    List<String> UserIds;

    public GetUsersDataRequest(String authToken, String groupId, List<String> userIds) {
        AuthToken = authToken;
        GroupId = groupId;
        UserIds = userIds;
    }
}
