/*
 * Yes/no dialog asking the user to confirm deleting a place, with the platform's yes and no labels
 * on its buttons. Cancelability comes from "param10", defaulting to true. The click listeners are
 * stored in the base class fields for the buttons to use. showPopUp shows the dialog under the
 * "delete_place_popup" tag.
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

public class DeletePlacePopUp extends StandardPopupDialog implements PopUp {
    public static DeletePlacePopUp newInstance(Bundle args) {
        DeletePlacePopUp fragment = new DeletePlacePopUp();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean param10 = true;

        Bundle bundle = getArguments();
        // With no arguments or no "param10" key, the dialog stays cancelable.
        if (bundle != null &&
                bundle.containsKey("param10"))
            param10 = bundle.getBoolean("param10");


        //POSITIVE BUTTON

        mPositiveButton.setText(getString(android.R.string.yes));


        //NEGATIVE BUTTON

        mNegativeButton.setText(getString(android.R.string.no));


        // The message is set from a string resource id, so no values are inserted into it.
        mPrimaryText.setText(R.string.delete_place_dialog_message);
        setCancelable(param10);
        mSecondaryText.setVisibility(View.GONE);
        mImage.loadImageResource(R.drawable.icon_delet_place, 0, 0);
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        // The tag lets the FragmentManager find this dialog later through findFragmentByTag.
        show(fragmentManager, "delete_place_popup");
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
