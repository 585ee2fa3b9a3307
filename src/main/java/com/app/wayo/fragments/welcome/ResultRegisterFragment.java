/*
 * Registration result screen: shows the current user's avatar, taken from GlobalDataManager's
 * global data, and reports true from obtainData.
 */
package com.app.wayo.fragments.welcome;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.wayo.R;
import com.app.wayo.utils.GlobalDataManager;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_register5)
public class ResultRegisterFragment extends RegisterFragment {
    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    RelativeLayout mainContent;
    @ViewById
    ImageView welcomeUserAvatar;


    @AfterViews
    void init() {
        // The call chain expects the global data and its user to be set when the views bind. Only
        // a null avatar URL is handled, and in that case the view stays as laid out.
        final String avatorUrl = GlobalDataManager.getInstance().getGlobalData().getUser().getAvatarUrl();
        if (avatorUrl != null) {
            Picasso.with(getActivity()).load(avatorUrl).into(welcomeUserAvatar);
            welcomeUserAvatar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean obtainData() {
        // This screen has no input to collect, so there is nothing to reject.
        return true;
    }
}
