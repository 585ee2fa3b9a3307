package com.app.wayo.entities.httpResponse.google;

/**
 * The time of a route leg as the directions service words it ("12 mins").
 */
public class DurationResponse {

    String text;

    public String getText() {
        return text;
    }
}
