/*
 * Registers one circular Play Services geofence per place, each with its own broadcast
 * PendingIntent carrying the place id. The registered ids are kept in shared preferences as a
 * comma-joined string under "geofence_ids". startGeofences replaces the whole set: it reloads the
 * stored ids, removes those geofences, then registers the given places and saves the new list.
 * addNewGeoFence adds or refreshes one place on top of the stored list. mGeofenceIds is the
 * working copy that createGeofence appends to before it is persisted, and setGoogleApiClient must
 * be called before any add or remove.
 */
package com.app.wayo.services.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.wayo.entities.Place;
import com.app.wayo.utils.SharedPreferencesManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

/**
 *
 * Geofence Manager class to start and stop geofences
 *
 */
public class GeofencingManager {
    private static final int GEOFENCE_REQ_CODE = 0;

    /**
     * Must be set, and connected for the GeofencingApi calls, before any start, add or remove.
     */
    private GoogleApiClient mGoogleApiClient;

    private Context mContext;

    /**
     * Working list of ids: loaded from preferences, appended to by createGeofence, then written
     * back.
     */
    private ArrayList<String> mGeofenceIds;

    private final SharedPreferencesManager mSharedPreferenceManager;

    public GeofencingManager(Context context) {
        mContext = context;
        mGeofenceIds = new ArrayList<>();
        mSharedPreferenceManager = new SharedPreferencesManager(mContext);
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }

    //Start Geofences
    public void startGeofences(ArrayList<Place> places){

        // Loads the ids saved by the previous call so removeGeofences can unregister them.
        mGeofenceIds = getGeofencesAsArraylist();

        removeGeofences();

        if(places != null){
            int i = 0;
            for(Place place : places){
                //The geofence ids are the place ids, the ones removeGeofences and removeGeofence remove
                if (place.getRadius() == 100){
                    // Only a radius of exactly 100 is raised, to 200; the Place object passed in
                    // is changed as well.
                    place.setRadius(200);
                }

                // Position i becomes the PendingIntent request code, so the third place gets
                // code 2.
                startGeofence(place, i);
                i++;
            }
            // Saved only when places is non-null; with null, the stored list stays empty after
            // removeGeofences.
            mSharedPreferenceManager.writeIntoPreferences("geofence_ids", getGeofencesIdsStringFormat());
        }
    }

    public void addNewGeoFence(Place place){
        // Unregisters any geofence with this id first, so the new registration replaces it. The id
        // may still be in the stored list, and createGeofence appends it again.
        removeGeofence(place.getId());
        mGeofenceIds = getGeofencesAsArraylist();
        // The stored id count gives this place a request code past those used by startGeofences,
        // so FLAG_UPDATE_CURRENT does not put this place's id in another place's intent.
        startGeofence(place, mGeofenceIds.size());
        mSharedPreferenceManager.writeIntoPreferences("geofence_ids", getGeofencesIdsStringFormat());
    }

    public void removeGeofence(Place place){
        removeGeofence(place.getId());
    }


    private Geofence createGeofence(LatLng latLng, float radius, String geofenceId, int pos, Place place) {

        // Records the place id in mGeofenceIds, which startGeofences and addNewGeoFence persist.
        mGeofenceIds.add(geofenceId);

        // Fires on exit, and on dwell after 2000 ms inside, which are the two transitions the
        // receiver acts on; the geofence never expires.
        Geofence.Builder builder = new Geofence.Builder()
                .setRequestId(geofenceId)
                .setCircularRegion(latLng.latitude, latLng.longitude, radius)
                .setTransitionTypes(
                        Geofence.GEOFENCE_TRANSITION_EXIT |
                                Geofence.GEOFENCE_TRANSITION_DWELL)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setLoiteringDelay(2000);

        return builder.build();
    }

    private GeofencingRequest createGeofenceRequest(Geofence geofence) {
        return new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(geofence)
                .build();
    }

    private PendingIntent createGeofencePendingIntent(Place place, int pos) {
        Log.d("GEOFENCE", "Place => " + place.toString());

        // The intent is limited to this app's package, so it reaches only this app's receivers
        // registered for "com.app.wayo.ACTION_PLACE_GEOFENCE".
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("place_id", place.getId());
        intent.setAction("com.app.wayo.ACTION_PLACE_GEOFENCE");
        return PendingIntent.getBroadcast(mContext, pos, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    private void startGeofence(Place place, int pos) {
        LatLng position = new LatLng(place.getLatitude(), place.getLongitude());
        Geofence geofence = createGeofence(position, place.getRadius(), place.getId(),pos, place);
        GeofencingRequest geofenceRequest = createGeofenceRequest(geofence);
        addGeofence(geofenceRequest, place, pos);
    }

    private void addGeofence(GeofencingRequest request, Place place, int pos) {

        LocationServices.GeofencingApi.addGeofences(
                mGoogleApiClient,
                request,
                createGeofencePendingIntent(place, pos)
        );

    }

    private void removeGeofences(){

        // No remove call is made when no ids are known; in either case the list and the stored
        // string are reset.
        if(mGeofenceIds != null && mGeofenceIds.size() > 0)
            LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, mGeofenceIds);

        mGeofenceIds = new ArrayList<>();
        mSharedPreferenceManager.writeIntoPreferences("geofence_ids", "");
    }

    /**
     * Only unregisters the geofence; mGeofenceIds and the stored id string are left unchanged.
     */
    private void removeGeofence(String geofenceId){
        ArrayList<String> tmpId = new ArrayList<>();
        tmpId.add(geofenceId);
        LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, tmpId);
    }

    private String getGeofencesIdsStringFormat(){

        if(mGeofenceIds == null)
            return null;

        StringBuilder sb = new StringBuilder();
        for (String s : mGeofenceIds)
        {
            // Each id gets a trailing comma, so ["p1","p2"] becomes "p1,p2,".
            sb.append(s).append(",");
        }

        return sb.toString();
    }

    private ArrayList<String> getGeofencesAsArraylist(){
        String tmp = mSharedPreferenceManager.readPreference("geofence_ids","");
        // String.split drops the trailing empty piece, so "p1,p2," gives [p1, p2]. Copying into a
        // new ArrayList makes the list growable, which createGeofence's add needs because
        // Arrays.asList is fixed-size.
        return new ArrayList<String>(Arrays.asList(tmp.split(",")));
    }
}
