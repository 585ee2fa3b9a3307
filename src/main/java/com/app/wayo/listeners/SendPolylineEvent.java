package com.app.wayo.listeners;

import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Event used to hand the drawn history route to Home: the polyline, its points ("lat"/"lng") and
 * the indexes where each leg starts.
 */
public class SendPolylineEvent {

    private Polyline polyline;
    private List<HashMap<String, String>> points;
    private ArrayList<Integer> legsPosition;

    public SendPolylineEvent(Polyline polyline, List<HashMap<String, String>> points, ArrayList<Integer> legsPosition) {
        this.polyline = polyline;
        this.points = points;
        this.legsPosition = legsPosition;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public List<HashMap<String, String>> getPoints() {
        return points;
    }

    public ArrayList<Integer> getLegsPosition() {
        return legsPosition;
    }
}
