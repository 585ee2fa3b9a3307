/*
 * Builds the update-required dialog, with an update-now button and an exit button and no secondary
 * text. The argument bundle only controls cancellability, through the "param10" boolean, and the
 * dialog is cancellable unless that flag is false. Labels, message and image come from fixed
 * resources. Both button listeners are stored in inherited fields for the base dialog to hold.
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

public class UpdateMandatoryPopUp extends StandardPopupDialog implements PopUp {

    public static UpdateMandatoryPopUp newInstance(Bundle args) {
        UpdateMandatoryPopUp fragment = new UpdateMandatoryPopUp();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stays true when there are no arguments or the key is absent.
        boolean isCancelable = true;

        Bundle bundle = getArguments();
        if(bundle != null){
            if(bundle.containsKey("param10")){
                isCancelable = bundle.getBoolean("param10");
            }
        }

        // Both buttons stay visible here, unlike the single-button notices, so the user chooses
        // between updating and exiting.
        mPositiveButton.setText(getString(R.string.update_now_btn));
        mNegativeButton.setText(getString(R.string.update_exit_btn));

        mPrimaryText.setText(getString(R.string.update_mandatory));

        setCancelable(isCancelable);

        mSecondaryText.setVisibility(View.GONE);

        mImage.loadImageResource(R.drawable.popup_update, 0, 0);

    }

    @Override
    public void showPopUp(FragmentManager supportFragmentManager) {
        // Registers the dialog in the fragment manager under this tag.
        this.show(supportFragmentManager, "update_mandatory_popup");
    }

    @Override
    public void dismissPopUp() {
        this.dismiss();
    }

    @Override
    public void setPositiveListener(PopupClickListener onClickListener) {
        this.positiveListener = onClickListener;
    }

    @Override
    public void setNegativeListener(PopupClickListener onClickListener) {
        // Stores the exit handler, replacing any earlier one.
        this.negativeListener = onClickListener;
    }

    @Override
    public void setOnCheckedChangeListener(PopUpOncheckedChangeListener onCheckedChangeListener) {

    }
}
