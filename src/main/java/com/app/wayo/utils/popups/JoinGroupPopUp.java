/*
 * Asks yes or no about joining a group, naming the group in the primary message and showing the
 * join-group image. The Bundle given to newInstance carries "param10" for cancelability and
 * "param2" for the group name, and both are read in onViewCreated. The positive and negative
 * listeners, set before showPopUp, are kept in inherited fields.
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
import com.app.wayo.utils.popups.baseclasses.StandardPopupDialog;

import java.util.Locale;

public class JoinGroupPopUp extends StandardPopupDialog implements PopUp {

    public JoinGroupPopUp() {
        // Required empty public constructor
    }

    public static JoinGroupPopUp newInstance(Bundle arguments) {
        JoinGroupPopUp newInstance = new JoinGroupPopUp();
        newInstance.setArguments(arguments);
        return newInstance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean cancelable = true;
        // Defaults to empty, so a missing "param2" puts nothing where the name goes in the
        // message.
        String groupName = "";
        Bundle arguments = getArguments();

        if (arguments != null) {
            if (arguments.containsKey("param10"))
                cancelable = arguments.getBoolean("param10");

            if (arguments.containsKey("param2")) {
                groupName = arguments.getString("param2");
            }
        }

        // For example, with "param2" set to Hiking, that name fills the placeholder of
        // popup_join_group under the default locale.
        mPrimaryText.setText(String.format(Locale.getDefault(),
                getString(R.string.popup_join_group), groupName));

        setCancelable(cancelable);
        mSecondaryText.setVisibility(View.GONE);

        mImage.loadImageResource(R.drawable.popup_join_group,0,0);

        mPositiveButton.setText(getString(android.R.string.yes));
        mNegativeButton.setText(getString(android.R.string.no));
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        // The "join_group_popup" tag identifies this dialog in the FragmentManager, for instance
        // for findFragmentByTag.
        this.show(fragmentManager, "join_group_popup");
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
