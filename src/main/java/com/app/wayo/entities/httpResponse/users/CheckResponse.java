package com.app.wayo.entities.httpResponse.users;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of Version/Check: 0 go on, 1 optional update, 2 mandatory update.
 */
public class CheckResponse {

    @SerializedName("Status")
    private int status;

    public int getStatus() {
        return status;
    }
}
