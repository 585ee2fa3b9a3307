package com.app.wayo.utils.popups;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.app.wayo.R;

/**
 * The update dialog of UpdateMandatoryPopUp, offering the new version with update-now and later
 * buttons: the user may go on without updating.
 */
public class UpdateOptionalPopup extends UpdateMandatoryPopUp {

    public static UpdateOptionalPopup newInstance(Bundle args) {
        UpdateOptionalPopup fragment = new UpdateOptionalPopup();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNegativeButton.setText(getString(R.string.other_moment));
        mPrimaryText.setText(getString(R.string.update_optional));
    }

    @Override
    public void showPopUp(FragmentManager supportFragmentManager) {
        this.show(supportFragmentManager, "update_optional_popup");
    }
}
