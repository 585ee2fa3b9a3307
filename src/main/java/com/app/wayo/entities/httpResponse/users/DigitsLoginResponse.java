package com.app.wayo.entities.httpResponse.users;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of User/LoginDigits: the whole login data under "Data".
 */
public class DigitsLoginResponse {

    @SerializedName("Data")
    private LoginRegisterResponseV2 data;

    public LoginRegisterResponseV2 getData() {
        return data;
    }
}
