/*
 * Holds a decoded geocoding reply: the list of ResultElement matches from the results key and the
 * status string from the status key. Both stay null if their keys are missing.
 */
package com.app.wayo.entities.httpResponse.google;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GeocodingResponse {

    @SerializedName("results")
    ArrayList<ResultElement> results;

    @SerializedName("status")
    String status;

    public GeocodingResponse() {
    }

    public GeocodingResponse(ArrayList<ResultElement> results, String status) {
        this.results = results;
        this.status = status;
    }

    public ArrayList<ResultElement> getResults() {
        return results;
    }

    public void setResults(ArrayList<ResultElement> results) {
        this.results = results;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
