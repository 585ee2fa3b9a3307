/*
 * Yes/no dialog that shows a phone number, taken from argument "param1", inside the
 * register_conflict_phone_description text. onViewCreated reads the arguments, resizes the image
 * as landscape through ImageParams and then loads it, and labels the buttons yes and no. The click
 * listeners go into the base class fields, and the checked-change listener is ignored.
 */
package com.app.wayo.utils.popups;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wayo.R;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopUpOncheckedChangeListener;
import com.app.wayo.utils.popups.baseclasses.PopupClickListener;
import com.app.wayo.utils.popups.baseclasses.StandardPopupDialog;

import java.util.Locale;

public class ConflictCountryCodePopup extends StandardPopupDialog implements PopUp {
    public static ConflictCountryCodePopup newInstance(Bundle args) {
        ConflictCountryCodePopup fragment = new ConflictCountryCodePopup();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String number = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            // setCancelable is called only when "param10" is present; otherwise the dialog keeps
            // the cancelable state it already had.
            if (bundle.containsKey("param10"))
                setCancelable(bundle.getBoolean("param10"));
            if (bundle.containsKey("param1"))
                number = bundle.getString("param1");
        }

        // If "param1" is missing, the number is an empty string and the message shows no number.
        mPrimaryText.setText(String.format(Locale.getDefault(), getString(R.string.register_conflict_phone_description), number));
        mSecondaryText.setVisibility(View.GONE);
        // mImage's current layout params must be LinearLayout.LayoutParams, or this cast throws.
        // The params are replaced before the image loads, so the resource is loaded into the
        // landscape-sized view.
        mImage.setLayoutParams(ImageParams.getParams((LinearLayout.LayoutParams)mImage.getLayoutParams(), getActivity(), ImageType.LANDSCAPE));
        mImage.loadImageResource(R.drawable.register_phone, 0, 0);

        mPositiveButton.setText(getString(R.string.btn_yes));
        mNegativeButton.setText(getString(R.string.btn_no));
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        // The tag lets the FragmentManager find this dialog later through findFragmentByTag.
        show(fragmentManager, "conflict_country_code_popup");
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
