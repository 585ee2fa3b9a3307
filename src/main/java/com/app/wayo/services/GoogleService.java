/*
 * Retrofit endpoints against the Google Maps web API: reverse geocoding of a "lat,lng" string, and
 * directions between two points in a given language and travel mode. Each call passes the API key
 * as a query parameter.
 */
package com.app.wayo.services;

import com.app.wayo.entities.httpResponse.google.DirectionResponse;
import com.app.wayo.entities.httpResponse.google.GeocodingResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleService {

    @GET("geocode/json")
    Call<GeocodingResponse> geocoding(@Query("latlng") String latLng, @Query("key") String key);

    @GET("directions/json")
    Call<DirectionResponse> directionsTime(@Query("origin") String from, @Query("destination") String to, @Query("language") String language, @Query("mode") String mode, @Query("key") String key);
}
