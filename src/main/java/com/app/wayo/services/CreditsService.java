/*
 * Retrofit endpoints for credits: a GET for the credit configuration, and two POSTs, for saving a
 * purchase and for requesting telemetry, that both answer with the resulting CreditVariation.
 */
package com.app.wayo.services;

import com.app.wayo.entities.httpRequest.credits.SavePurchaseRequest;
import com.app.wayo.entities.httpRequest.credits.TelemetryRequest;
import com.app.wayo.entities.httpResponse.credits.CreditConfiguration;
import com.app.wayo.entities.httpResponse.credits.CreditVariation;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface CreditsService {

    @GET("Credits/GetConfiguration")
    Call<CreditConfiguration> getConfiguration();

    @POST("Credits/SavePurchase")
    Call<CreditVariation> savePurchase(@Body SavePurchaseRequest savePurchaseRequest);

    @POST("Credits/RequestTelemetry")
    Call<CreditVariation> requestTelemetry(@Body TelemetryRequest telemetryRequest);
}
