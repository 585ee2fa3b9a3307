/*
 * Fetches the global user data by logging in again with values kept in shared preferences.
 * getGlobalData builds a LoginRequest and sends it asynchronously on a client made for this call.
 * On success it passes the token and credit configuration to Utils, may post a sticky credits
 * event, then hands the response to the caller's callback; other outcomes report
 * onDataNotAvailable.
 */
package com.app.wayo.repository.remote;

import android.content.Context;
import android.support.annotation.NonNull;

import com.app.wayo.entities.httpRequest.users.LoginRequest;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.WinCreditsEvent;
import com.app.wayo.repository.RepositoryInterface;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteDataSource implements RepositoryInterface {

    private Context mContext;
    private SharedPreferencesManager sharedPreferencesManager;

    public RemoteDataSource(Context context) {
        this.mContext = context;

        sharedPreferencesManager = new SharedPreferencesManager(context);
    }

    @Override
    public void getGlobalData(@NonNull final GetGlobalDataCallback modelCallback) {

        // Each preference read falls back to its given default when the key is unset, so the
        // request is still sent when nothing is stored.
        int countryCode = sharedPreferencesManager.readIntPreference("shared_preferences_country_code", 0);
        String authToken = sharedPreferencesManager.readPreference("shared_preferences_phone", "");
        String password = sharedPreferencesManager.readPreference("shared_preferences_temporary_password", "");
        // Only the language code is sent, such as "en", not the full locale tag.
        String locale = Locale.getDefault().getLanguage();

        // login client with a 60 second timeout
        UsersService usersService = ServicesFactory.getInstance().getBuilder(60).create(UsersService.class);
        // The request also carries the app's version code and the platform name; it goes through
        // its own Retrofit instance rather than the shared factory services.
        Call<LoginRegisterResponseV2> call = usersService.loginV2(new LoginRequest(authToken, locale, password, countryCode,
                Utils.getVersionCode(mContext), "android"));
        call.enqueue(new Callback<LoginRegisterResponseV2>() {
            @Override
            public void onResponse(Call<LoginRegisterResponseV2> call, Response<LoginRegisterResponseV2> response) {

                if (response != null) {
                    if (response.code() == 200) {
                        LoginRegisterResponseV2 data = response.body();
                        Utils.postSettings(mContext, data.getToken());

                        Utils.postCreditsConfiguration(mContext, data.getCreditConfiguration());

                        // Only a positive variation raises the event: a variation of 5 posts
                        // WinCreditsEvent(5), while 0 or a negative value posts nothing. Posting
                        // it sticky keeps the event for subscribers that register later.
                        if (data.getCreditsVariation().getCreditVariation() > 0) {
                            EventBus.getDefault().postSticky(new WinCreditsEvent(data.getCreditsVariation().getCreditVariation()));
                        }

                        modelCallback.onGlobalDataLoaded(data);
                    } else if (response.code() == 401) {
                        modelCallback.onDataNotAvailable();
                    } else {
                        modelCallback.onDataNotAvailable();
                    }
                } else {
                    modelCallback.onDataNotAvailable();
                }
            }

            @Override
            public void onFailure(Call<LoginRegisterResponseV2> call, Throwable t) {
                // Transport errors such as timeouts or a lost connection also end as
                // onDataNotAvailable.
                modelCallback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void setGlobalData(LoginRegisterResponseV2 userData) {

    }

    @Override
    public void updateUserData(UserData userData) {

    }
}
