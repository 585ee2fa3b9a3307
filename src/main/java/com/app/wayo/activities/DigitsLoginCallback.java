/*
 * Handles the server's answer to a Digits login on behalf of a SplashActivity. A 200 reply stores
 * the user data on the activity and globally, posts settings and the credit configuration, and
 * announces any credit gain. It then passes the saved password, phone and country code to
 * continueLogin. Any other status code, or a failed call, sends the user to the welcome screen.
 */
package com.app.wayo.activities;

import com.app.wayo.entities.httpResponse.users.DigitsLoginResponse;
import com.app.wayo.listeners.WinCreditsEvent;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DigitsLoginCallback implements Callback<DigitsLoginResponse>
{
    /**
     * Activity that receives the login result in its userData field and whose navigation methods
     * this callback calls.
     */
    final SplashActivity activity;
    final String password;
    final String phone;
    final int countryCode;

    DigitsLoginCallback(SplashActivity activity,String password,String phone,int countryCode)
    {
        this.activity = activity;
        this.password=password;
        this.phone=phone;
        this.countryCode=countryCode;
    }

    @Override
    public void onResponse(Call<DigitsLoginResponse> call, Response<DigitsLoginResponse> response)
    {
        switch (response.code())
        {
            case 200:
            {
                activity.userData = response.body().getData();
                GlobalDataManager.getInstance().setGlobalData(activity.userData);
                Utils.postSettings(activity.getApplicationContext(), activity.userData.getToken());
                Utils.postCreditsConfiguration(activity.getApplicationContext(), activity.userData.getCreditConfiguration());
                // Only a positive variation raises the event; zero or a loss posts nothing. It is
                // posted sticky, so a subscriber that registers later still receives it.
                if (activity.userData.getCreditsVariation().getCreditVariation() > 0)
                    EventBus.getDefault().postSticky(new WinCreditsEvent(activity.userData.getCreditsVariation().getCreditVariation()));
                // continueLogin reads activity.userData, so it must run after the assignment at
                // the top of this case.
                activity.continueLogin(password,phone,countryCode);
                break;
            }
            default:
            {
                activity.goToWelcomeActivity();
                break;
            }
        }
    }

    @Override
    public void onFailure(Call<DigitsLoginResponse> call, Throwable t)
    {
        activity.goToWelcomeActivity();
    }
}
