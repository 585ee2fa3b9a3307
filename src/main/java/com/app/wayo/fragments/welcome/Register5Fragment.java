/*
 * Fifth registration step: shows the photo chosen in the previous step, reading its URI from the
 * host WelcomeActivity and loading it with Picasso.
 */
package com.app.wayo.fragments.welcome;

import android.net.Uri;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.wayo.R;
import com.app.wayo.activities.WelcomeActivity;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponse;
import com.app.wayo.utils.SharedPreferencesManager;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_register5)
public class Register5Fragment extends Fragment {

    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    RelativeLayout mainContent;
    @ViewById
    ImageView welcomeUserAvatar;

    SharedPreferencesManager sharedPreferencesManager;
    LoginRegisterResponse userData;


    @AfterViews
    void init() {
        Uri avatarUri = ((WelcomeActivity) getActivity()).getPhotoUri();

        // With no photo chosen, the avatar view keeps the visibility set in the layout. Otherwise
        // it is made visible right after the asynchronous load is started.
        if (avatarUri != null) {
            Picasso.with(getActivity()).load(avatarUri).into(welcomeUserAvatar);
            welcomeUserAvatar.setVisibility(View.VISIBLE);
        }
    }
}
