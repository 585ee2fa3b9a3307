package com.app.wayo.services.places;

import com.app.wayo.R;
import com.app.wayo.entities.Place;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps one marker on the home map for each place of the selected group, and tells which place a
 * marker stands for.
 */
public class PlacesMapManager {

    private final GoogleMap mMap;
    /**
     * Maps each place marker back to its place.
     */
    private final HashMap<Marker, Place> mPlacesMapData = new HashMap<>();

    public PlacesMapManager(GoogleMap map) {
        mMap = map;
    }

    /**
     * Replaces the place markers drawn before with one marker per place of the list. A group
     * without places (null list) leaves no place marker.
     */
    public void addPlaceMarkers(List<Place> places) {
        for (Marker marker : mPlacesMapData.keySet()) {
            marker.remove();
        }
        mPlacesMapData.clear();

        if (places != null) {
            for (Place place : places) {
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(place.getLatitude(), place.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_place)));
                mPlacesMapData.put(marker, place);
            }
        }
    }

    public HashMap<Marker, Place> getPlacesMapData() {
        return mPlacesMapData;
    }

    /**
     * Returns the place the marker stands for, or null when it is not a place marker.
     */
    public Place getMarker(Marker marker) {
        return mPlacesMapData.get(marker);
    }
}
