/*
 * Retrofit endpoint for the current weather at a coordinate, passing the API key and the unit
 * system as query parameters.
 */
package com.app.wayo.services;

import com.app.wayo.entities.httpResponse.weather.WeatherResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherService {
    @GET("weather")
    Call<WeatherResponse> getWeather(@Query("lat") double lat, @Query("lon") double lon, @Query("appid") String apiKey, @Query("units") String units);
}
