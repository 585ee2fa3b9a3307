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

/**
 * Dialog offering a new version, with update-now and later buttons; the user may go on without
 * updating. The secondary text is hidden.
 */
public class UpdateOptionalPopup extends StandardPopupDialog implements PopUp {

    public static UpdateOptionalPopup newInstance(Bundle args) {
        UpdateOptionalPopup fragment = new UpdateOptionalPopup();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cancelable unless "param10" is present and false.
        boolean isCancelable = true;

        Bundle bundle = getArguments();
        if(bundle != null){
            if(bundle.containsKey("param10")){
                isCancelable = bundle.getBoolean("param10");
            }
        }

        mPositiveButton.setText(getString(R.string.update_now_btn));
        mNegativeButton.setText(getString(R.string.other_moment));

        mPrimaryText.setText(getString(R.string.update_optional));

        setCancelable(isCancelable);

        mSecondaryText.setVisibility(View.GONE);

        mImage.loadImageResource(R.drawable.popup_update, 0, 0);
    }

    @Override
    public void showPopUp(FragmentManager supportFragmentManager) {
        this.show(supportFragmentManager, "update_optional_popup");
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
        this.negativeListener = onClickListener;
    }

    @Override
    public void setOnCheckedChangeListener(PopUpOncheckedChangeListener onCheckedChangeListener) {

    }
}
