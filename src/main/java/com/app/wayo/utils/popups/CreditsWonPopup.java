/*
 * Single-button dialog announcing credits won. The message is either the text given in "param12"
 * or credits_variation_win filled with the amount in "param11". onViewCreated then widens and
 * centres the positive button and hides the negative one. Cancelability comes from "param10",
 * defaulting to true, and listeners go into the base class fields.
 */
package com.app.wayo.utils.popups;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.wayo.R;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopUpOncheckedChangeListener;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.app.wayo.utils.popups.baseclasses.StandardPopupDialog;

public class CreditsWonPopup extends StandardPopupDialog implements PopUp {
    public static CreditsWonPopup newInstance(Bundle args) {
        CreditsWonPopup fragment = new CreditsWonPopup();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int param_credits = 0;
        boolean param_10 = true;
        String param_message = null;

        if (getArguments() != null) {

            if (getArguments().containsKey("param11"))
                param_credits = getArguments().getInt("param11");
            if (getArguments().containsKey("param10"))
                param_10 = getArguments().getBoolean("param10");
            if (getArguments().containsKey("param12"))
                param_message = getArguments().getString("param12");
        }


        // A non-null "param12" replaces the formatted text entirely. Without it, "param11" = 50
        // fills credits_variation_win with "50", and a missing amount shows 0.
        if (param_message != null)
            mPrimaryText.setText(param_message);
        else
            mPrimaryText.setText(String.format(getActivity().getString(R.string.credits_variation_win),
                    String
                            .valueOf(param_credits)));

        setCancelable(param_10);
        mSecondaryText.setVisibility(View.GONE);
        mImage.loadImageResource(R.drawable.popup_rich, 0, 0);

        // The positive button's params must be RelativeLayout.LayoutParams, or the cast throws.
        // The button is widened to popup_dialog_btn_large and centred. The RIGHT_OF rule is given
        // anchor 0, which clears any placement beside another view.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPositiveButton.getLayoutParams();
        params.width = (int) (getResources().getDimension(R.dimen.popup_dialog_btn_large));

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.RIGHT_OF, 0);

        mPositiveButton.setLayoutParams(params);
        // With the negative button gone, a negative listener set on this popup has no button to
        // trigger it.
        mNegativeButton.setVisibility(View.GONE);
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        // The tag lets the FragmentManager find this dialog later through findFragmentByTag.
        show(fragmentManager, "credits_popup");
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

    /**
     * The listener is not stored, so this popup never calls it.
     */
    @Override
    public void setOnCheckedChangeListener(PopUpOncheckedChangeListener listener) {

    }
}
