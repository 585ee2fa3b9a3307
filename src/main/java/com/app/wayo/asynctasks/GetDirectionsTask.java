/*
 * Fetches driving, bicycling and walking durations from the user's own position to another user's
 * last known position on a background thread and gives them to a listener. doInBackground makes
 * three blocking Directions requests in that order and tags each response with its mode via
 * setType; onPostExecute passes the list to GetDirectionsListener on the UI thread. The Google
 * service and the preferences manager are obtained in the constructor, on the thread that creates
 * the task.
 */
package com.app.wayo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.app.wayo.entities.httpResponse.google.DirectionResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.services.GoogleService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class GetDirectionsTask extends AsyncTask<Void, Void, ArrayList<DirectionResponse>> {

    private SharedPreferencesManager mPreferencesManager;
    private final LatLng myselfPosition;
    private final UserData userData;
    private final GetDirectionsListener mCallback;
    private GoogleService service;

    public GetDirectionsTask(Context context, LatLng myselfPosition, UserData userData, GetDirectionsListener callback) {
        this.myselfPosition = myselfPosition;
        this.userData = userData;
        this.service = ServicesFactory.getInstance().getGoogleService();
        this.mPreferencesManager = new SharedPreferencesManager(context);
        this.mCallback = callback;
    }

    @Override
    protected ArrayList<DirectionResponse> doInBackground(Void... params) {
        ArrayList<DirectionResponse> result;
        // Without an own position no request is made and the listener receives an empty list.
        if (myselfPosition == null) {
            result = new ArrayList<>();
        } else {
            String origin = myselfPosition.latitude + "," + myselfPosition.longitude;
            // userData's last position must be non-null; a null throws here, outside the try.
            String destination = userData.getLastPosition().getLatitude() + ", " + userData.getLastPosition().getLongitude();
            String language = mPreferencesManager.readPreference("shared_preferences_locale", "");
            final String modeCar = "driving";
            final String modeBike = "bicycling";
            final String modeWalk = "walking";
            String key = "YOUR_GOOGLE_API_KEY";
            result = new ArrayList<DirectionResponse>();

            try {
                Call<DirectionResponse> responseC = service.directionsTime(origin, destination, language, modeCar, key);
                Response<DirectionResponse> responseCar = responseC.execute();
                // A non-successful response has a null body; it is replaced by an empty
                // DirectionResponse so the mode is still represented.
                if (responseCar != null) {
                    DirectionResponse directionResponse = responseCar.body();
                    if (directionResponse == null) {
                        directionResponse = new DirectionResponse();
                    }
                    directionResponse.setType(modeCar);
                    result.add(directionResponse);
                }

                Call<DirectionResponse> responseB = service.directionsTime(origin, destination, language, modeBike, key);
                Response<DirectionResponse> responseBike = responseB.execute();
                if (responseBike != null) {
                    DirectionResponse directionResponse = responseBike.body();
                    if (directionResponse == null) {
                        directionResponse = new DirectionResponse();
                    }
                    directionResponse.setType(modeBike);
                    result.add(directionResponse);
                }

                Call<DirectionResponse> responseW = service.directionsTime(origin, destination, language, modeWalk, key);
                Response<DirectionResponse> responseWalk = responseW.execute();
                if (responseWalk != null) {
                    DirectionResponse directionResponse = responseWalk.body();
                    if (directionResponse == null) {
                        directionResponse = new DirectionResponse();
                    }
                    directionResponse.setType(modeWalk);
                    result.add(directionResponse);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<DirectionResponse> response) {
        super.onPostExecute(response);
        // Runs on the UI thread; the list may hold zero to three entries.
        if (mCallback!=null){
            mCallback.onDirectionsRetrieved(response);
        }
    }

    public interface GetDirectionsListener{
        void onDirectionsRetrieved(ArrayList<DirectionResponse> directions);
    }
}
