/*
 * Asks the user to confirm that they want to stop following an account, showing the account's
 * avatar and a formatted question. It reads the cancel flag, the avatar URL and the account name
 * from the argument bundle, and falls back to defaults for any missing key. The avatar is loaded
 * asynchronously with Picasso into the inherited rounded image view, and a stop-following icon
 * marks the action. The yes and no buttons use the platform strings, and their listeners are
 * stored in inherited fields.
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

public class UnFollowPopUp extends StandardRoundedViewPopupDialog implements PopUp {

    public static UnFollowPopUp newInstance(Bundle args) {
        UnFollowPopUp fragment = new UnFollowPopUp();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean isCancelable = true;
        // Empty defaults mean a missing key gives no avatar and a blank name.
        String avatarUrl = "";
        String accountName = "";

        Bundle bundle = getArguments();
        if(bundle != null){
            if(bundle.containsKey("param10")){
                isCancelable = bundle.getBoolean("param10");
            }
            if(bundle.containsKey("param14")){
                // getString returns null when the key is present but holds null, which is why the
                // URL is checked for null below.
                avatarUrl = bundle.getString("param14");
            }
            if(bundle.containsKey("param0")){
                accountName = bundle.getString("param0");
            }
        }

        // The account name fills the format placeholder; a null name would be printed as "null".
        mPrimaryText.setText(String.format(Locale.getDefault(), getString(R.string.popup_stop_to_follow), accountName));

        setCancelable(isCancelable);

        mSecondaryText.setVisibility(View.GONE);

        // Picasso is only called for a non-empty URL; otherwise the image view keeps whatever the
        // layout gave it.
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            Picasso.with(getActivity()).load(avatarUrl).into(mImage);
        }

        mActionIcon.setImageResource(R.drawable.popup_stop_following);

        mPositiveButton.setText(getString(android.R.string.yes));
        mNegativeButton.setText(getString(android.R.string.no));
    }

    @Override
    public void showPopUp(FragmentManager supportFragmentManager) {
        this.show(supportFragmentManager, "unfollow_popup");
    }

    @Override
    public void dismissPopUp() {
        this.dismiss();
    }

    @Override
    public void setPositiveListener(PopupClickListener onClickListener) {
        // Overwrites any previously set positive listener.
        this.positiveListener = onClickListener;
    }

    @Override
    public void setNegativeListener(PopupClickListener onClickListener) {
        this.negativeListener = onClickListener;
    }

    @Override
    public void setOnCheckedChangeListener(PopUpOncheckedChangeListener onCheckedChangeListener) {

    }
}
