/*
 * Shows either a Facebook connect panel or an invite panel, depending on whether the user data
 * already holds a Facebook id. Connecting logs in through LoginManager with mFacebookManager as
 * its callback. On success FaceBookManager calls onFaceBookLoged, which switches the panels, opens
 * the invite dialog and passes the new Facebook id to the host activity. The host must implement
 * InviteActivityListener, and activity results are forwarded to the Facebook CallbackManager so
 * that the login can complete.
 */
package com.app.wayo.fragments.activityinvite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wayo.R;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.InviteActivityListener;
import com.app.wayo.utils.FaceBookManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_invite_facebook)
public class FaceBookInviteFragment extends Fragment implements FaceBookManager.FaceBookManagerListener {

    @FragmentArg
    UserData mUserData;
    @ViewById
    LinearLayout contentFacebook;
    @ViewById
    LinearLayout contentFacebookInvite;
    private InviteActivityListener mCallback;
    private FaceBookManager mFacebookManager;
    private CallbackManager mCallbackManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting here ties the fragment to its host; a host that does not implement
        // InviteActivityListener throws ClassCastException on attach.
        mCallback = (InviteActivityListener) context;
    }

    @AfterViews
    void onViewCreated() {
        // mCallbackManager is still null when passed here, because it is created two lines below.
        // The login click registers the created instance with LoginManager directly.
        mFacebookManager = new FaceBookManager(this, getActivity(), mUserData, mCallbackManager);
        FacebookSdk.sdkInitialize(getActivity());
        mCallbackManager = CallbackManager.Factory.create();
        populateData();
    }

    /**
     * Does not call super, so this fragment adds nothing to the saved bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Click(R.id.facebookConnectBtn)
    void clickFacebookButton() {
        // Registers the callback on every click, then asks for the public profile, friends and
        // email read permissions. The login result comes back through onActivityResult.
        LoginManager.getInstance().registerCallback(mCallbackManager, mFacebookManager);
        LoginManager.getInstance().logInWithReadPermissions(
                this,
                Arrays.asList("public_profile", "user_friends", "email"));
    }

    @Click(R.id.fbInviteBtn)
    void onFbInviteButton() {
        mFacebookManager.openInviteDialog(getActivity());
    }

    private void populateData() {
        // A null Facebook id means the account is not linked yet, so the connect panel shows;
        // mUserData must be non-null here.
        if (mUserData.getFacebookId() == null) {
            contentFacebook.setVisibility(View.VISIBLE);
            contentFacebookInvite.setVisibility(View.GONE);
        } else {
            contentFacebook.setVisibility(View.GONE);
            contentFacebookInvite.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFaceBookLoged(UserData userData) {
        mUserData = userData;
        populateData();
        // Opens the invite dialog as soon as the login succeeds, so the user does not need to
        // press the invite button.
        if (mFacebookManager != null) {
            mFacebookManager.openInviteDialog(getActivity());
        }
        if (mCallback != null) {
            mCallback.onFacebookLogged(userData.getFacebookId());
        }
    }

    @Override
    public void onFaceBookLogedFailed(boolean showKoMsg) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before onViewCreated creates the callback manager are dropped.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
