/*
 * Stand-in for Google Play services' GeoDataApi: suggests the addresses (at most five) that
 * Google's geocoding web service finds for the typed text (geocode/json?address=), asked at the
 * base URL the app's Google services use (system property wayo.google.url, so the replacement
 * server answers when it is set). A suggestion's place id carries its position and address, so
 * getPlaceById gives back exactly the place that was suggested.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GeoDataApi {

    private static final int MAX_RESULTS = 5;
    private static final int STATUS_SUCCESS = 0;
    /**
     * CommonStatusCodes.NETWORK_ERROR: the web service could not be reached or did not answer.
     */
    private static final int STATUS_NETWORK_ERROR = 7;

    /**
     * Bounds and filter narrow nothing here: every address found is suggested.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
            LatLngBounds bounds, AutocompleteFilter filter) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        Status status = new Status(STATUS_SUCCESS);
        try {
            String baseUrl = System.getProperty("wayo.google.url", "https://maps.googleapis.com/maps/api/");
            JSONObject answer = new JSONObject(read(new URL(baseUrl + "geocode/json?address="
                    + URLEncoder.encode(query, "UTF-8")).openStream()));
            JSONArray results = answer.optJSONArray("results");
            for (int i = 0; results != null && i < results.length() && i < MAX_RESULTS; i++) {
                JSONObject result = results.getJSONObject(i);
                String text = result.getString("formatted_address");
                JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                predictions.add(new AutocompletePrediction(
                        location.getDouble("lat") + "," + location.getDouble("lng") + "," + text, text));
            }
        } catch (IOException | JSONException e) {
            status = new Status(STATUS_NETWORK_ERROR);
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(status, predictions));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> places = new ArrayList<>();
        for (String placeId : placeIds) {
            String[] parts = placeId.split(",", 3);
            places.add(new Place(new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])), parts[2]));
        }
        return new PendingResult<>(new PlaceBuffer(new Status(STATUS_SUCCESS), places));
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
