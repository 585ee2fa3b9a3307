/*
 * Retrofit endpoints for group management against the app's API: creating, reading, searching,
 * updating, joining, moderating members, leaving, deleting, setting visibility and fetching
 * members' last positions. GET calls pass the auth token as an AuthToken query parameter. Calls
 * typed Call<Void> give callers only the HTTP status.
 */
package com.app.wayo.services;

import com.app.wayo.entities.httpRequest.groups.AcceptRejectUserRequest;
import com.app.wayo.entities.httpRequest.groups.CreateGroupRequest;
import com.app.wayo.entities.httpRequest.groups.DeleteLeaveGroupRequest;
import com.app.wayo.entities.httpRequest.groups.GroupKickOutRequest;
import com.app.wayo.entities.httpRequest.groups.JoinRejectGroupRequest;
import com.app.wayo.entities.httpRequest.groups.SetVisibleGroupRequest;
import com.app.wayo.entities.httpRequest.groups.UpdateGroupRequest;
import com.app.wayo.entities.httpRequest.positions.GetUsersDataRequest;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.groups.GroupResponse;
import com.app.wayo.entities.httpResponse.groups.GroupsAllResponse;
import com.app.wayo.entities.httpResponse.groups.GroupsAllResponseV2;
import com.app.wayo.entities.httpResponse.groups.SearchGroupResponse;
import com.app.wayo.entities.httpResponse.positions.UserLastPosition;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GroupsService {
    @POST("Group/Create")
    Call<GroupResponse> create(@Body CreateGroupRequest request);

    @GET("Group/GetAll")
    Call<GroupsAllResponse> getAll(@Query("AuthToken") String auth);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null groupId sends the same
     * request as getAllV2WithoutGroup.
     */
    @GET("Group/GetAllV2")
    Call<GroupsAllResponseV2> getAllV2(@Query("AuthToken") String auth, @Query("SelectedGroupId") String groupId);

    @GET("Group/GetAllV2")
    Call<GroupsAllResponseV2> getAllV2WithoutGroup(@Query("AuthToken") String auth);

    /**
     * Results are paged by the Page parameter and centred on the given coordinates. Doubles are
     * sent in their string form, so 40.4 goes out as "40.4".
     */
    @GET("Group/SearchPublicGroups")
    Call<SearchGroupResponse> searchGroups(@Query("AuthToken") String auth,
                                           @Query("Latitude") double latitude,
                                           @Query("Longitude") double longitude,
                                           @Query("Page") int page,
                                           @Query("SearchText") String searchText);

    @GET("Group/Get")
    Call<GroupResponse> get(@Query("AuthToken") String auth, @Query("GroupId") String groupId);

    @POST("Group/Update")
    Call<GroupInfoData> updateGroup(@Body UpdateGroupRequest request);

    /**
     * Join and RejectJoin both take a JoinRejectGroupRequest, so only the endpoint path decides
     * the action.
     */
    @POST("Group/Join")
    Call<Void> joinGroup(@Body JoinRejectGroupRequest request);

    @POST("Group/RejectJoin")
    Call<Void> rejectGroup(@Body JoinRejectGroupRequest request);

    /**
     * AcceptUser and RejectUser likewise differ only in path; both take an
     * AcceptRejectUserRequest.
     */
    @POST("Group/AcceptUser")
    Call<Void> acceptUser(@Body AcceptRejectUserRequest request);

    @POST("Group/RejectUser")
    Call<Void> rejectUser(@Body AcceptRejectUserRequest request);

    @POST("Group/DeleteUserFromGroup")
    Call<Void> kickOut(@Body GroupKickOutRequest request);

    /**
     * Leave and Delete both take a DeleteLeaveGroupRequest; only the path tells them apart.
     */
    @POST("Group/Leave")
    Call<Void> leaveGroup(@Body DeleteLeaveGroupRequest request);

    @POST("Group/Delete")
    Call<Void> deleteGroup(@Body DeleteLeaveGroupRequest request);

    /**
     * This POST reads data back: the response body is a JSON array, decoded into a list of
     * UserLastPosition.
     */
    @POST("Group/GetUsersData")
    Call<List<UserLastPosition>> getUsersData(@Body GetUsersDataRequest request);

    @POST("Group/SetVisible")
    Call<Void> setVisible(@Body SetVisibleGroupRequest request);

}
