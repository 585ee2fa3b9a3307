/*
 * Retrofit endpoint that posts a LogRequest to the API and reads nothing back.
 */
package com.app.wayo.services;

import com.app.wayo.entities.httpRequest.LogRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LogService {

    @POST("Log/SaveLog")
    Call<Void> postLog(@Body LogRequest request);
}
