/*
 * Batches many position samples under a single auth token; an empty list is accepted as is, this
 * class sets no size limit, and the list is kept by reference rather than copied.
 */
package com.app.wayo.entities.httpRequest.users;

import java.util.List;

public class SendPositionsRequest {

    String AuthToken;
    List<SendPositionRequest> Positions;

    public SendPositionsRequest() {

    }

    public SendPositionsRequest(String authToken, List<SendPositionRequest> positions) {
        AuthToken = authToken;
        Positions = positions;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public List<SendPositionRequest> getPositions() {
        return Positions;
    }

    public void setPositions(List<SendPositionRequest> positions) {
        Positions = positions;
    }
}
