/*
 * Repository implementation backed by local storage. The constructor keeps the context, builds a
 * SharedPreferencesManager on it and opens Realm's default instance, so Realm's default
 * configuration must be ready before an instance is created.
 */
package com.app.wayo.repository.local;

import android.content.Context;

import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.repository.RepositoryInterface;
import com.app.wayo.utils.SharedPreferencesManager;

import io.realm.Realm;

public class DBDataSource implements RepositoryInterface {

    private Realm mRealm;
    private Context mContext;
    private SharedPreferencesManager mPreferencesManager;

    public DBDataSource(Context context) {
        this.mContext = context;
        this.mPreferencesManager = new SharedPreferencesManager(context);
        // Realm instances are confined to a thread, so this one belongs to the thread that ran the
        // constructor.
        this.mRealm = Realm.getDefaultInstance();
    }

    @Override
    public void getGlobalData(GetGlobalDataCallback modelCallback) {

    }

    @Override
    public void setGlobalData(LoginRegisterResponseV2 userData) {

    }

    @Override
    public void updateUserData(UserData userData) {

    }
}
