package com.app.wayo.utils;

import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;

/**
 * Process-wide holder of the last login answer: user, selected group and credit configuration.
 * It starts with an empty answer, so the registration steps can fill in the user before any
 * login has run.
 */
public class GlobalDataManager {

    private static GlobalDataManager instance;

    private LoginRegisterResponseV2 globalData = new LoginRegisterResponseV2();

    private GlobalDataManager() {
    }

    public static GlobalDataManager getInstance() {
        if (instance == null) {
            instance = new GlobalDataManager();
        }
        return instance;
    }

    public LoginRegisterResponseV2 getGlobalData() {
        return globalData;
    }

    /**
     * Replaces the held answer; a login stores the whole response here.
     */
    public void setGlobalData(LoginRegisterResponseV2 globalData) {
        this.globalData = globalData;
    }
}
