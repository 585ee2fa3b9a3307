/*
 * Contract for loading and storing the global data. A load reports through GetGlobalDataCallback,
 * which receives either the loaded data or onDataNotAvailable.
 */
package com.app.wayo.repository;

import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.entities.httpResponse.users.UserData;

/**
 * Interface for the @RemoteDataSource and @CacheDataSource
 */

public interface RepositoryInterface {

    void getGlobalData(GetGlobalDataCallback callback);

    void setGlobalData(LoginRegisterResponseV2 globalData);

    void updateUserData(UserData userData);

    interface GetGlobalDataCallback {
        void onGlobalDataLoaded(LoginRegisterResponseV2 globalData);
        void onDataNotAvailable();
    }
}
