package com.app.wayo.services.geofence;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.app.wayo.R;
import com.app.wayo.activities.HomeActivity;
import com.app.wayo.activities.HomeActivity_;
import com.app.wayo.entities.httpRequest.places.AlertRequest;
import com.app.wayo.services.PlacesService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listener for geofence transition changes.
 *
 * Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type and geofence id(s) that triggered the transition.
 *
 */
public class GeofenceTrasitionService extends IntentService {

    public static final int GEOFENCE_NOTIFICATION_ID = 0;
    private static final String TAG = "GEOFENCE";

    public GeofenceTrasitionService() {
        super("GeofenceTrasitionService");
    }

    /**
     * Runs on the IntentService worker thread; enqueue returns at once and the Retrofit callbacks
     * arrive asynchronously, possibly after this method has returned.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        final int geoFenceTransition = geofencingEvent.getGeofenceTransition();

        Bundle extras =  intent.getExtras();

        final String placeId = extras.getString("place_id");

        Log.d("RBM", "Place ID > " + placeId);
        if (geofencingEvent.hasError()) {
            String errorMsg = getErrorString(geofencingEvent.getErrorCode());
            Log.d(TAG, errorMsg);
        }
        else{
            PlacesService placesService = ServicesFactory.getInstance().getPlacesService();
            String token = new SharedPreferencesManager(this).readPreference("shared_preferences_token", "");
            // Unlike GeofenceEventBroadcastReceiver, this handles ENTER instead of DWELL; DWELL
            // and any other transition cause no call. ENTER sends the flag pair (true, false) and
            // EXIT sends (false, true).
            switch (geoFenceTransition){
                case Geofence.GEOFENCE_TRANSITION_EXIT:

                    // Sent only when this place/transition pair differs from the last stored one.
                    // The pair is stored only on a successful response, so failures are retried on
                    // the next matching event.
                    if(needActivateAlert(placeId, geoFenceTransition))
                    placesService.activateAlert(new AlertRequest(token, placeId, "", false, true)).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if(response.isSuccessful()){
                                Log.d(TAG, "ACTIVATE ALERT EXIT OK!!!");
                                storeLastTransition(placeId, geoFenceTransition);
                            }
                            else{
                                Log.d(TAG,"ACTIVATE ALERT EXIT FAIL!!!");
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d(TAG, "SET ALERT EXIT FAIL!!!");
                        }
                    });
                    break;

                case Geofence.GEOFENCE_TRANSITION_ENTER:

                    if(needActivateAlert(placeId, geoFenceTransition))
                    placesService.activateAlert(new AlertRequest(token, placeId, "", true, false)).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if(response.isSuccessful()){
                                Log.d(TAG, "ACTIVATE ALERT ENTER OK!!!");
                                storeLastTransition(placeId, geoFenceTransition);
                            }
                            else{
                                Log.d(TAG,"ACTIVATE ALERT ENTER FAIL!!!");
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d(TAG,"ACTIVATE ALERT ENTER FAIL!!!");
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
    private boolean needActivateAlert(String placeId, int geoFenceTransition){
        // Remembers only the latest pair, and shares it with GeofenceEventBroadcastReceiver
        // through the same preference keys. Example: EXIT at A is stored, so a second EXIT at A is
        // skipped, but ENTER at A is sent; after EXIT at B is stored, EXIT at A is sent again. The
        // default 0 equals no transition code.
        boolean needActivate = true;
        SharedPreferencesManager sp = new SharedPreferencesManager(this);
        String lastGeofenceId = sp.readPreference("last_geofence_id", "");
        if(lastGeofenceId.equals(placeId)){
            int lastTransition = sp.readIntPreference("last_geofence_transition", 0);
            if(geoFenceTransition == lastTransition)
                needActivate = false;
            }

        return needActivate;
    }

    private void storeLastTransition(String idGeofence, int transition){
        SharedPreferencesManager sp = new SharedPreferencesManager(this);
        sp.writeIntoPreferences("last_geofence_id", idGeofence);
        sp.writeIntoPreferences("last_geofence_transition", transition);
    }

    /**
     * Builds text such as "Entering p1, p3" from the transition and the request ids, which
     * GeofencingManager sets to place ids.
     */
    private String getGeofenceTrasitionDetails(
            int geoFenceTransition,
            List<Geofence> triggeringGeofences) {
        // get the ID of each geofence triggered
        ArrayList<String> triggeringGeofencesList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesList.add(geofence.getRequestId());
        }

        String status = null;
        if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER)
            status = "Entering ";
        else if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT)
            status = "Exiting ";
        return status + TextUtils.join(", ", triggeringGeofencesList);
    }

    /**
     * Posts a notification in the notification bar when a transition is detected.
     * If the user clicks the notification, control goes to the HomeActivity.
     */
    private void sendNotification(String msg) {

        Log.i(TAG, "sendNotification: " + msg );

        // Intent to start the home Activity
        Intent notificationIntent = new Intent(this, HomeActivity_.class);

        // The back stack comes from the parent declared for HomeActivity_, with HomeActivity_ on
        // top, so Back from the opened screen leads to that parent.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(HomeActivity_.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // and replaces its extras.
        PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Creating and sending Notification
        NotificationManager notificatioMng =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each notification replace the previous one instead of stacking.
        notificatioMng.notify(
                GEOFENCE_NOTIFICATION_ID,
                createNotification(msg, notificationPendingIntent));
    }

    // Create notification
    private Notification createNotification(String msg, PendingIntent notificationPendingIntent) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(Color.RED)
                .setContentTitle(msg)
                .setContentText("Geofence Notification!")
                .setContentIntent(notificationPendingIntent)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true);
        return notificationBuilder.build();
    }

    /**
     * Maps geofence error codes to their human-readable equivalents.
     * @param errorCode
     * @return A String describing the error.
     */
    private static String getErrorString(int errorCode) {
        // Any code not listed here maps to "Unknown error."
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
