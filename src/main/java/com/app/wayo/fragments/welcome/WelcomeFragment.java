/*
 * Entry screen of the welcome flow: tapping register_link asks the host WelcomeActivity for
 * fragment index 0. The login and register buttons are bound here but get no handlers.
 */
package com.app.wayo.fragments.welcome;

import android.support.v4.app.Fragment;
import android.widget.Button;

import com.app.wayo.R;
import com.app.wayo.activities.WelcomeActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_welcome)
public class WelcomeFragment extends Fragment {

    @ViewById
    Button btnLogin;
    @ViewById
    Button btnRegister;

    @AfterViews
    void init() {
    }

    @Click(R.id.register_link)
    void registerClick() {
        ((WelcomeActivity) getActivity()).replaceFrament(0, false, true);
    }

}
