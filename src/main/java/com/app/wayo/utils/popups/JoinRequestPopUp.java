/*
 * Presents a request to join a group, naming both the requesting user and the group, with the
 * user's image loaded from a URL into a round view and accept/cancel buttons. onViewCreated reads
 * "param10", "param0", "param2" and "param14" from the Bundle passed to newInstance, for
 * cancelability, username, group name and image URL. Listeners are set through the setters and the
 * dialog is displayed by showPopUp.
 */
package com.app.wayo.utils.popups;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.app.wayo.R;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopUpOncheckedChangeListener;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.app.wayo.utils.popups.baseclasses.StandardRoundedViewPopupDialog;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class JoinRequestPopUp extends StandardRoundedViewPopupDialog implements PopUp{

    public JoinRequestPopUp() {
        // Required empty public constructor
    }

    public static JoinRequestPopUp newInstance(Bundle arguments) {
        JoinRequestPopUp newInstance = new JoinRequestPopUp();
        newInstance.setArguments(arguments);
        return newInstance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean cancelable = true;
        String username = "";
        String groupName = "";
        // Stays null when "param14" is absent, and the check below then skips the image load.
        String imageURL = null;

        Bundle arguments = getArguments();

        if (arguments != null) {

            if (arguments.containsKey("param10"))
                cancelable = arguments.getBoolean("param10");

            if (arguments.containsKey("param0")) {
                username = arguments.getString("param0");
            }

            if (arguments.containsKey("param2")) {
                groupName = arguments.getString("param2");
            }

            if (arguments.containsKey("param14")) {
                imageURL = arguments.getString("param14");
            }
        }

        // The username and group name are passed in that order, so they must match the order of
        // the placeholders in popup_join_request; for example, user1 and Hiking fill the first and
        // second slots.
        mPrimaryText.setText(String.format(Locale.getDefault(),
                getString(R.string.popup_join_request), username, groupName));

        setCancelable(cancelable);
        mSecondaryText.setVisibility(View.GONE);

        // Picasso fetches asynchronously and sets the image into mImage when done; a null or empty
        // URL leaves the view untouched.
        if (imageURL != null && !imageURL.isEmpty())
            Picasso.with(getActivity())
                    .load(imageURL)
                    .into(mImage);

        mPositiveButton.setText(getString(R.string.btn_accept));
        mNegativeButton.setText(getString(R.string.btn_cancel));
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        this.show(fragmentManager, "join_group_request_popup");
    }

    @Override
    public void dismissPopUp() {
        dismiss();
    }

    @Override
    public void setPositiveListener(PopupClickListener listener) {
        this.positiveListener = listener;
    }

    @Override
    public void setNegativeListener(PopupClickListener listener) {
        this.negativeListener = listener;
    }

    @Override
    public void setOnCheckedChangeListener(PopUpOncheckedChangeListener listener) {
        //unused
    }
}
