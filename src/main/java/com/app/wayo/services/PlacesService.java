/*
 * Retrofit endpoints for places and their alerts: creating, editing and deleting places, setting
 * and activating alerts, checking whether creating a place is free, and listing the monitored
 * places.
 */
package com.app.wayo.services;

import com.app.wayo.entities.Place;
import com.app.wayo.entities.httpRequest.places.AlertRequest;
import com.app.wayo.entities.httpRequest.places.CreatePlaceRequest;
import com.app.wayo.entities.httpRequest.places.EditPlaceRequest;
import com.app.wayo.entities.httpResponse.groups.GroupResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PlacesService {

    /**
     * SetAlert, ActivateAlert and Delete all send an AlertRequest, so the path alone picks the
     * action.
     */
    @POST("Place/SetAlert")
    Call<Void> setAlert(@Body AlertRequest request);

    @POST("Place/ActivateAlert")
    Call<Void> activateAlert(@Body AlertRequest request);

    @POST("Place/Delete")
    Call<Void> deletePlace(@Body AlertRequest request);

    @POST("Place/Edit")
    Call<Void> editPlace(@Body EditPlaceRequest request);

    @GET("Place/GetIsCreatePlaceFree")
    Call<Boolean> getIsCreatePlaceFree(@Query("AuthToken") String auth, @Query("UserId") String userId);

    /**
     * This endpoint sits under the User path, not Place, and returns the monitored places as a
     * JSON array.
     */
    @GET("User/MonitoredPlaces")
    Call<ArrayList<Place>> getMonitoredPlaces(@Query("AuthToken") String auth);

    @POST("Place/Create")
    Call<GroupResponse> createPlace(@Body CreatePlaceRequest request);

}
