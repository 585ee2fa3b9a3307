/*
 * Builds a yes/no dialog about following a user, with a round view that shows the user's avatar
 * loaded from a URL and an action icon set to the follow drawable. onViewCreated takes its text
 * and image from the Bundle passed to newInstance: "param10" for cancelability, "param14" for the
 * avatar URL, "param0" for the username and "param12" for an optional ready-made message.
 * Listeners are stored through the setters before showPopUp displays the dialog.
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

public class FollowPopUp extends StandardRoundedViewPopupDialog implements PopUp {

    public FollowPopUp() {
        // Required empty public constructor
    }

    public static FollowPopUp newInstance(Bundle arguments) {
        FollowPopUp newInstance = new FollowPopUp();
        newInstance.setArguments(arguments);
        return newInstance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean cancelable = true;
        String avatar = "";
        String username = "";
        // null marks that no custom message was given; any value read from "param12", even an
        // empty string, replaces the formatted text below.
        String msg = null;

        Bundle arguments = getArguments();

        if (arguments != null) {

            if (arguments.containsKey("param10"))
                cancelable = arguments.getBoolean("param10");

            if (arguments.containsKey("param14")) {
                avatar = arguments.getString("param14");
            }

            if (arguments.containsKey("param0")){
                username = arguments.getString("param0");
            }

            if (arguments.containsKey("param12")){
                msg = arguments.getString("param12");
            }
        }

        if(msg != null){
            mPrimaryText.setText(msg);
        } else {
            // Fallback text: for example, with "param0" set to user1 and no "param12", user1 fills
            // the placeholder of popup_begin_to_follow under the default locale.
            mPrimaryText.setText(String.format(Locale.getDefault(),
                    getString(R.string.popup_begin_to_follow),username));
        }

        setCancelable(cancelable);
        mSecondaryText.setVisibility(View.GONE);

        // Picasso loads the image asynchronously into mImage; with a null or empty avatar no
        // request is made and the image view keeps its existing content.
        if (avatar != null && !avatar.isEmpty())
            Picasso.with(getActivity())
                    .load(avatar)
                    .into(mImage);

        mActionIcon.setImageResource(R.drawable.popup_follow);

        mPositiveButton.setText(getString(android.R.string.yes));
        mNegativeButton.setText(getString(android.R.string.no));
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        this.show(fragmentManager, "follow_popup");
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
