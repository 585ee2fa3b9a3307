package com.app.wayo.entities.httpResponse.google;

import java.util.List;

/**
 * Gson model of a directions reply: its routes, each with its legs. type is the travel mode the
 * reply was asked for ("driving", "bicycling", "walking"), set by the client.
 */
public class DirectionResponse {

    List<RouteResponse> routes;

    String type;

    public DirectionResponse() {
    }

    public List<RouteResponse> getRoutes() {
        return routes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
