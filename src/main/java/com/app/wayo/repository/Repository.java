/*
 * Serves the global login/register data from the cache first and falls back to the remote source.
 * Any result loaded remotely is written back into the cache.
 */
package com.app.wayo.repository;

import android.content.Context;
import android.support.annotation.NonNull;

import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.repository.local.CacheDataSource;
import com.app.wayo.repository.remote.RemoteDataSource;

/**
 * Repository - chooses between @RemoteDataSource or @CacheDataSource
 */
public class Repository implements RepositoryInterface {

    /**
     * One shared instance, created on the first getInstance call. The Context passed on later
     * calls is ignored.
     */
    private static Repository instance;

    private RemoteDataSource mRemoteSource;

    private CacheDataSource mCacheSource;

    private Repository(Context context) {
        mCacheSource = new CacheDataSource();
        mRemoteSource = new RemoteDataSource(context);
    }

    public static Repository getInstance(Context context) {
        if (instance == null) {
            instance = new Repository(context);
        }
        return instance;
    }

    @Override
    public void getGlobalData(@NonNull final GetGlobalDataCallback callback) {
        mCacheSource.getGlobalData(new GetGlobalDataCallback() {
            @Override
            public void onGlobalDataLoaded(LoginRegisterResponseV2 globalData) {
                callback.onGlobalDataLoaded(globalData);
            }

            @Override
            public void onDataNotAvailable() {
                // Reached only on a cache miss. A remote failure goes straight to the caller's
                // onDataNotAvailable and nothing is cached.
                mRemoteSource.getGlobalData(new GetGlobalDataCallback() {
                    @Override
                    public void onGlobalDataLoaded(LoginRegisterResponseV2 globalData) {
                        // The caller is told first, then the result is cached, so the next
                        // getGlobalData call is answered from the cache.
                        callback.onGlobalDataLoaded(globalData);
                        setGlobalData(globalData);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        callback.onDataNotAvailable();
                    }
                });
            }
        });
    }

    @Override
    public void setGlobalData(LoginRegisterResponseV2 globalData) {
        mCacheSource.setGlobalData(globalData);
    }

    @Override
    public void updateUserData(UserData userData) {

    }
}
