/*
 * Keeps the last login or registration response in memory and serves it through the repository
 * callbacks, answering synchronously on the caller's thread; there is nothing to serve until
 * setGlobalData has stored a value.
 */
package com.app.wayo.repository.local;

import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.repository.RepositoryInterface;

public class CacheDataSource implements RepositoryInterface {

    private LoginRegisterResponseV2 mUserData;

    @Override
    public void getGlobalData(GetGlobalDataCallback modelCallback) {
        // A null field reports onDataNotAvailable, whether it was never set or was set to null.
        if (mUserData != null) {
            modelCallback.onGlobalDataLoaded(mUserData);
        } else {
            modelCallback.onDataNotAvailable();
        }
    }

    @Override
    public void setGlobalData(LoginRegisterResponseV2 userData) {
        // we cache the user data in memory
        this.mUserData = userData;
    }

    @Override
    public void updateUserData(UserData userData) {

    }
}
