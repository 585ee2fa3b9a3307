/*
 * Pairs a list of HistoricalPosition entries with one CreditVariation, both filled by Gson from
 * the Positions and CreditVariation JSON keys.
 */
package com.app.wayo.entities.httpResponse.users;

import com.app.wayo.entities.httpResponse.credits.CreditVariation;
import com.app.wayo.entities.httpResponse.positions.HistoricalPosition;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoricalResponse {


    /**
     * Stays null when the reply has no Positions key, because the no-argument constructor sets
     * nothing, so callers cannot count on an empty list.
     */
    @SerializedName("Positions")
    List<HistoricalPosition> positions;

    @SerializedName("CreditVariation")
    CreditVariation creditVariation;

    public HistoricalResponse() {
    }

    public HistoricalResponse(List<HistoricalPosition> positions, CreditVariation creditVariation) {
        this.positions = positions;
        this.creditVariation = creditVariation;
    }

    public List<HistoricalPosition> getPositions() {
        return positions;
    }

    public void setPositions(List<HistoricalPosition> positions) {
        this.positions = positions;
    }

    public CreditVariation getCreditVariation() {
        return creditVariation;
    }

    public void setCreditVariation(CreditVariation creditVariation) {
        this.creditVariation = creditVariation;
    }

}
