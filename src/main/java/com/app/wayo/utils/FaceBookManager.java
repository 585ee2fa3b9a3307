/*
 * Acts as the FacebookCallback of a login: onSuccess sends the Facebook user id and access token,
 * together with the app's stored session token, to the users service. Cancel, error, network
 * failure and unexpected status codes all report failure to the listener with needRelogin false.
 * On a 200 answer it updates the given UserData in place (the Facebook id, then the credits when
 * the answer carries a credit variation), posts sticky credit events, and only then calls
 * onFaceBookLoged. A 401 sends the user to the expired-session login instead of calling the
 * listener.
 */
package com.app.wayo.utils;

import android.app.Activity;

import com.app.wayo.entities.httpRequest.users.LinkFacebookRequest;
import com.app.wayo.entities.httpResponse.credits.CreditVariation;
import com.app.wayo.entities.httpResponse.users.LinkFacebookAccountResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.UpdateCreditsEvent;
import com.app.wayo.listeners.WinCreditsEvent;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Links the Facebook account of a finished Facebook login to the user (User/LinkFacebookAccount)
 * and opens the friends invite dialog. The screens register it on their CallbackManager through
 * LoginManager.registerCallback.
 */
public class FaceBookManager implements FacebookCallback<LoginResult> {

    public interface FaceBookManagerListener {

        /**
         * The account is linked; userData carries the Facebook id and the new credits.
         */
        void onFaceBookLoged(UserData userData);

        /**
         * Every call in this class passes needRelogin as false.
         */
        void onFaceBookLogedFailed(boolean needRelogin);
    }

    private final FaceBookManagerListener mListener;
    private final Activity mActivity;
    /**
     * The UserData the screen passed in is changed in place and handed back on success, so the
     * screen sees the new Facebook id and credits on its own object.
     */
    private final UserData mUserData;

    /**
     * The callback manager is not kept: the screens register this manager on it themselves.
     */
    public FaceBookManager(FaceBookManagerListener listener, Activity activity, UserData userData,
                           CallbackManager callbackManager) {
        mListener = listener;
        mActivity = activity;
        mUserData = userData;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        linkAccount(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        mListener.onFaceBookLogedFailed(false);
    }

    @Override
    public void onError(FacebookException error) {
        mListener.onFaceBookLogedFailed(false);
    }

    /**
     * The request pairs the session token read from shared preferences with the Facebook user id
     * and access token of this login.
     */
    private void linkAccount(final AccessToken accessToken) {
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(mActivity);
        String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");

        UsersService service = ServicesFactory.getInstance().getUsersService();
        Call<LinkFacebookAccountResponse> call = service.linkFacebookAccount(
                new LinkFacebookRequest(token, accessToken.getUserId(), accessToken.getToken()));
        call.enqueue(new Callback<LinkFacebookAccountResponse>() {
            @Override
            public void onResponse(Call<LinkFacebookAccountResponse> call, Response<LinkFacebookAccountResponse> response) {
                // Only exactly 200 counts as linked; any other code except 401, including other
                // 2xx codes, falls to the generic failure branch.
                if (response.code() == 200) {
                    mUserData.setFacebookId(accessToken.getUserId());

                    // Linking the account may win credits: Home shows them in its popup.
                    CreditVariation creditVariation = response.body() != null ? response.body().getCreditVariation() : null;
                    if (creditVariation != null) {
                        // The total replaces the stored credits rather than adding to them: a
                        // variation of 5 with a total of 25 sets credits to 25, posts
                        // UpdateCreditsEvent(25), and posts WinCreditsEvent(5) because 5 > 0.
                        mUserData.setCredits(creditVariation.getTotalCredits());
                        EventBus.getDefault().postSticky(new UpdateCreditsEvent(creditVariation.getTotalCredits()));
                        if (creditVariation.getCreditVariation() > 0) {
                            // Sticky posts are kept by the bus, so a screen that registers later,
                            // such as Home, still receives them.
                            EventBus.getDefault().postSticky(new WinCreditsEvent(creditVariation.getCreditVariation()));
                        }
                    }

                    mListener.onFaceBookLoged(mUserData);
                } else if (response.code() == 401) {
                    // A 401 means the session token was rejected; the listener is not called on
                    // this path.
                    Utils.goToLoginTokenExpired(mActivity, mActivity.getApplicationContext());
                } else {
                    mListener.onFaceBookLogedFailed(false);
                }
            }

            @Override
            public void onFailure(Call<LinkFacebookAccountResponse> call, Throwable t) {
                // A network or conversion failure ends here, with the same result for the listener
                // as a non-200 code.
                mListener.onFaceBookLogedFailed(false);
            }
        });
    }

    /**
     * Invites Facebook friends to the app's store page.
     */
    public void openInviteDialog(Activity activity) {
        // The app link points at the store page of this package, built from the package name at
        // run time.
        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl("https://play.google.com/store/apps/details?id=" + activity.getPackageName())
                .build();
        AppInviteDialog.show(activity, content);
    }
}
