/*
 * Third registration step: asks for a name, prefilling it when the host WelcomeActivity already
 * stores one. As in the email step, a global-layout listener toggles the header image by comparing
 * root and content heights. nextClick requires a non-empty name, saves it to the activity and
 * moves to fragment index 4.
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
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponse;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_two_buttons)
public class Register3Fragment extends Fragment {

    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    RelativeLayout mainContent;
    @ViewById
    EditText registerName;
    @ViewById(R.id.sos_dialog_we_send_text)
    ImageView registerImage3;

    SharedPreferencesManager sharedPreferencesManager;
    LoginRegisterResponse userData;

    @AfterViews
    void init() {
        // Hide the image while the soft keyboard takes up the screen
        mainContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // A gap larger than 200 dp, converted to pixels by Utils.dpToPx, hides the
                    // image. The check reruns on every layout pass, so the image comes back once
                    // the gap drops below the threshold.
                    int heightDiff = mainContent.getRootView().getHeight() - mainContent.getHeight();
                    if (heightDiff > Utils.dpToPx(getContext(), 200)) {
                        registerImage3.setVisibility(View.GONE);
                    } else {
                        registerImage3.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });

        String name = ((WelcomeActivity) getActivity()).getName();

        if (!StringUtils.isEmptyOrNull(name)) {
            registerName.setText(name);
        }
    }

    private boolean checkData() {
        boolean result = true;

        // Only emptiness is checked here, with the same message key the email step uses for empty
        // fields.
        if (StringUtils.isEmptyOrNull(registerName.getText().toString())) {
            ((WelcomeActivity) getActivity()).showSnackBar(getString(R.string.dgts__image_header_description));
            result = false;
        }
        return result;
    }

    public void nextClick() {

        // The name reaches the activity only after passing checkData, and only then does the step
        // advance.
        if (checkData()) {
            ((WelcomeActivity) getActivity()).setName(registerName.getText().toString());

            ((WelcomeActivity) getActivity()).replaceFrament(4, false, true);
        }
    }
}
