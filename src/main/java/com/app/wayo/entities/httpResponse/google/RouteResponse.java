/*
 * Holds one route as its list of LegResponse legs; the list is stored and returned as given,
 * without copying.
 */
package com.app.wayo.entities.httpResponse.google;

import java.util.List;

public class RouteResponse {

    List<LegResponse> legs;

    public RouteResponse() {
    }

    public RouteResponse(List<LegResponse> legs) {
        this.legs = legs;
    }

    public List<LegResponse> getLegs() {
        return legs;
    }

    public void setLegs(List<LegResponse> legs) {
        this.legs = legs;
    }
}
