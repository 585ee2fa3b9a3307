/*
 * Receives geofence broadcasts for a place and reads the transition and the "place_id" extra. For
 * an exit or a dwell it asks PlacesService to activate an alert for that place, using the session
 * token from shared preferences. Repeat alerts are held back by the last place id and transition
 * kept in shared preferences, under the same keys the IntentService variant uses.
 * needActivateAlert reads them before the request, and storeLastTransition writes them only after
 * a successful response. The network call runs asynchronously, so the broadcast is kept open with
 * goAsync until a callback finishes it.
 */
package com.app.wayo.services.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.app.wayo.entities.httpRequest.places.AlertRequest;
import com.app.wayo.services.PlacesService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeofenceEventBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "GEOFENCE_BROADCAST";

    public GeofenceEventBroadcastReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        final int geoFenceTransition = geofencingEvent.getGeofenceTransition();

        Bundle extras =  intent.getExtras();

        // The "place_id" extra is put by GeofencingManager.createGeofencePendingIntent.
        final String placeId = extras.getString("place_id");

        // An error event sends no request and touches no stored state; it only logs a readable
        // message.
        if (geofencingEvent.hasError()) {
            String errorMsg = getErrorString(geofencingEvent.getErrorCode());
            Log.d(TAG, errorMsg);
        }
        else{
            PlacesService placesService = ServicesFactory.getInstance().getPlacesService();
            // A token that was never stored is read as an empty string and is still sent with the
            // request.
            String token = new SharedPreferencesManager(context).readPreference("shared_preferences_token", "");
            // Only exit and dwell are handled; any other transition, such as an enter, falls
            // through with nothing done.
            switch (geoFenceTransition){
                case Geofence.GEOFENCE_TRANSITION_EXIT:

                    // When the check fails nothing is enqueued, so the callback is never built and
                    // goAsync is never called for this broadcast.
                    if(needActivateAlert(context, placeId, geoFenceTransition))
                    placesService.activateAlert(new AlertRequest(token, placeId, "", false, true)).enqueue(new Callback<Void>() {
                        // Keeps the broadcast, and so the process, alive until the answer is in.
                        private final PendingResult pendingResult = goAsync();

                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Only a success stores the transition, so after an error response or
                            // a failure the next identical event for this place tries the request
                            // again.
                            if(response.isSuccessful()){
                                Log.d("GEOFENCE", "ACTIVATE ALERT EXIT OK!!!");
                                storeLastTransition(context, placeId, geoFenceTransition);
                            }
                            else{
                                Log.d("GEOFENCE","ACTIVATE ALERT EXIT FAIL!!!");
                            }
                            // Releases the broadcast held by goAsync after the state write; every
                            // callback path ends with this call.
                            pendingResult.finish();
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d("GEOFENCE", "SET ALERT EXIT FAIL!!!");
                            pendingResult.finish();
                        }
                    });
                    break;

                case Geofence.GEOFENCE_TRANSITION_DWELL:

                    // A dwell sends the same request as an exit but with the two flags swapped:
                    // true, false instead of false, true.
                    if(needActivateAlert(context, placeId, geoFenceTransition))
                    placesService.activateAlert(new AlertRequest(token, placeId, "", true, false)).enqueue(new Callback<Void>() {
                        // The field initializer runs while onReceive is still executing, because
                        // the anonymous callback is built before enqueue; goAsync has to be called
                        // at that point.
                        private final PendingResult pendingResult = goAsync();

                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if(response.isSuccessful()){
                                Log.d("GEOFENCE", "ACTIVATE ALERT ENTER OK!!!");
                                storeLastTransition(context, placeId, geoFenceTransition);
                            }
                            else{
                                Log.d("GEOFENCE","ACTIVATE ALERT ENTER FAIL!!!");
                            }
                            pendingResult.finish();
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d("GEOFENCE","ACTIVATE ALERT ENTER FAIL!!!");
                            pendingResult.finish();
                        }
                    });

                    break;
            }
        }

    }

    /**
     * Checks whether the alert must be sent, i.e. the same transition was not
     * already stored for the same place.
     * @param placeId The id of the place that triggered the geofence.
     * @param geoFenceTransition The ID of the geofence transition.
     * @return true if the alert has to be activated.
     */
    private boolean needActivateAlert(Context context, String placeId, int geoFenceTransition){
        // Suppresses only an exact repeat. If the stored pair is "p1" with EXIT, another EXIT for
        // "p1" gives false, while a DWELL for "p1" or an EXIT for "p2" gives true.
        boolean needActivate = true;
        SharedPreferencesManager sp = new SharedPreferencesManager(context);
        String lastGeofenceId = sp.readPreference("last_geofence_id", "");
        if(lastGeofenceId.equals(placeId)){
            int lastTransition = sp.readIntPreference("last_geofence_transition", 0);
            if(geoFenceTransition == lastTransition)
                needActivate = false;
            }

        return needActivate;
    }

    /**
     * Overwrites the single remembered pair, so only the latest successful place and transition
     * are checked for repeats.
     */
    private void storeLastTransition(Context context, String idGeofence, int transition){
        SharedPreferencesManager sp = new SharedPreferencesManager(context);
        sp.writeIntoPreferences("last_geofence_id", idGeofence);
        sp.writeIntoPreferences("last_geofence_transition", transition);
    }


    /**
     * Maps geofence error codes to their human-readable equivalents.
     * @param errorCode
     * @return A String describing the error.
     */
    private static String getErrorString(int errorCode) {
        // Any code other than the three listed maps to "Unknown error.".
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "GeoFence not available";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Too many GeoFences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Too many pending intents";
            default:
                return "Unknown error.";
        }
    }


}
