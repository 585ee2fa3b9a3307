package com.app.wayo.utils;

import com.app.wayo.entities.Alert;
import com.app.wayo.entities.Place;

import java.util.ArrayList;

/**
 * Static helpers for the places of a group.
 */
public class PlacesUtils {

    /**
     * Returns a copy of every place carrying the member's alert for it, found by place id. A place
     * the member has no alert for gets one with enter and exit off. The given places are not
     * changed, so the group's own places keep no member's alert.
     */
    public static ArrayList<Place> matchAlertWithPlace(ArrayList<Place> places, ArrayList<Alert> alerts) {
        ArrayList<Place> matched = new ArrayList<>();
        if (places == null) {
            return matched;
        }
        for (Place place : places) {
            Alert placeAlert = null;
            if (alerts != null) {
                for (Alert alert : alerts) {
                    if (alert.getPlaceId() != null && alert.getPlaceId().equals(place.getId())) {
                        placeAlert = alert;
                    }
                }
            }
            if (placeAlert == null) {
                placeAlert = new Alert(place.getId(), false, false);
            }
            Place copy = new Place(place.getId(), place.getName(), place.getAddress(),
                    place.getLatitude(), place.getLongitude(), place.getRadius());
            copy.setAlert(placeAlert);
            matched.add(copy);
        }
        return matched;
    }
}
