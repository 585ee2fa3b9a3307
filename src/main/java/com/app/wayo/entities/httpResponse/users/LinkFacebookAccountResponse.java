/*
 * Maps the reply to linking a Facebook account, which Gson reads from the CreditVariation key into
 * a CreditVariation object.
 */
package com.app.wayo.entities.httpResponse.users;

import com.app.wayo.entities.httpResponse.credits.CreditVariation;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of User/LinkFacebookAccount: the credits the link won.
 */
public class LinkFacebookAccountResponse {

    @SerializedName("CreditVariation")
    private CreditVariation creditVariation;

    public CreditVariation getCreditVariation() {
        return creditVariation;
    }
}
