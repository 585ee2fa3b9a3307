/*
 * Second registration step: collects an email and password, prefilled from the values the host
 * WelcomeActivity already holds so stored input is shown again. A global-layout listener hides the
 * header image whenever the root view is much taller than mainContent and shows it otherwise.
 * nextClick validates through checkData, writes both values back to the activity and asks it for
 * fragment index 3.
 */
package com.app.wayo.fragments.welcome;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.wayo.R;
import com.app.wayo.activities.WelcomeActivity;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_sos)
public class Register2Fragment extends Fragment {

    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    RelativeLayout mainContent;
    @ViewById
    EditText registerEmail;
    @ViewById
    EditText registerPassword;
    @ViewById(R.id.dialog_phone)
    ImageView registerImage2;


    SharedPreferencesManager sharedPreferencesManager;

    @AfterViews
    void init() {
        // Hide the image while the soft keyboard takes up the screen
        mainContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // The root view keeps the window height while mainContent shrinks, so the gap
                    // grows. For example, a root of 1920 px and content of 1100 px give 820 px,
                    // which hides the image whenever the 200 dp threshold converts to fewer pixels
                    // than that.
                    int heightDiff = mainContent.getRootView().getHeight() - mainContent.getHeight();
                    if (heightDiff > Utils.dpToPx(getContext(), 200)) {
                        registerImage2.setVisibility(View.GONE);
                    } else {
                        registerImage2.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });
        sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        String email = ((WelcomeActivity) getActivity()).getEmail();
        String password = ((WelcomeActivity) getActivity()).getPassword();
        // The password is filled in only together with a non-empty email, so a stored password on
        // its own is not shown.
        if (!StringUtils.isEmptyOrNull(email)) {
            registerEmail.setText(email);
            registerPassword.setText(password);
        }
    }


    private boolean checkData() {
        boolean result = true;

        // Emptiness is checked before format, so an empty email gets the first message rather than
        // the format message. At most one snackbar appears per call.
        if (StringUtils.isEmptyOrNull(registerEmail.getText().toString()) || StringUtils.isEmptyOrNull(registerPassword.getText().toString())) {
            ((WelcomeActivity) getActivity()).showSnackBar(getString(R.string.dgts__image_header_description));
            result = false;
        } else if (!StringUtils.checkEmail(registerEmail.getText().toString())) {
            ((WelcomeActivity) getActivity()).showSnackBar(getString(R.string.dgts__invite_no_session_warning));
            result = false;
        }
        return result;
    }

    public void nextClick() {

        // When validation fails nothing is stored and no navigation happens; the snackbar from
        // checkData is the only feedback.
        if (checkData()) {
            ((WelcomeActivity) getActivity()).setEmail(registerEmail.getText().toString());
            ((WelcomeActivity) getActivity()).setPassword(registerPassword.getText().toString());
            ((WelcomeActivity) getActivity()).replaceFrament(3, false, true);
        }
    }
}
