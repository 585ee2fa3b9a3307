package com.app.wayo.entities.httpRequest.credits;

/**
 * Body of Credits/RequestTelemetry: only the session token.
 */
public class TelemetryRequest {

    String AuthToken;

    public TelemetryRequest(String authToken) {
        AuthToken = authToken;
    }
}
