/*
 * Builds the dialog telling the user that no location history is available, with a single centred
 * confirm button and no cancel button. The factory creates it with an argument bundle, and
 * onViewCreated then reconfigures the widgets that the inherited standard popup layout provides.
 * Whether it can be cancelled comes from the bundle, while its text and image come from fixed
 * resources. Click listeners are only stored in inherited fields that the base dialog holds.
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

public class NoHistoryPopUp extends StandardPopupDialog implements PopUp {

    /**
     * The arguments travel with the fragment, so onViewCreated can still read them after the
     * system recreates the dialog.
     */
    public static NoHistoryPopUp newInstance(Bundle args) {
        NoHistoryPopUp fragment = new NoHistoryPopUp();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Defaults to cancellable when there is no argument bundle or it has no "param10" flag.
        boolean isCancelable = true;

        Bundle bundle = getArguments();
        if(bundle != null){
            if(bundle.containsKey("param10")){
                isCancelable = bundle.getBoolean("param10");
            }
        }

        mPositiveButton.setText(getString(R.string.popup_download));
        // The cast assumes the button sits directly inside a RelativeLayout; any other parent
        // would throw ClassCastException here.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPositiveButton.getLayoutParams();
        lp.width = (int) getResources().getDimension(R.dimen.popup_dialog_btn_large);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // In RelativeLayout a rule value of 0 clears that rule, so this drops any right-of anchor
        // and lets the button centre on its own.
        lp.addRule(RelativeLayout.RIGHT_OF, 0);
        // Setting the params again makes the view lay itself out with the modified rules and
        // width.
        mPositiveButton.setLayoutParams(lp);

        mNegativeButton.setVisibility(View.GONE);

        String primaryUserName = getString(R.string.detail_map_historic_not_available);

        mPrimaryText.setText(primaryUserName);

        setCancelable(isCancelable);

        mSecondaryText.setVisibility(View.GONE);

        mImage.loadImageResource(R.drawable.popup_empty_history, 0, 0);

        mPositiveButton.setText(getString(android.R.string.ok));
    }

    @Override
    public void showPopUp(FragmentManager supportFragmentManager) {
        this.show(supportFragmentManager, "no_history_popup");
    }

    @Override
    public void dismissPopUp() {
        this.dismiss();
    }

    @Override
    public void setPositiveListener(PopupClickListener onClickListener) {
        // Replaces any earlier listener in the inherited field.
        this.positiveListener = onClickListener;
    }

    @Override
    public void setNegativeListener(PopupClickListener onClickListener) {
        this.negativeListener = onClickListener;
    }

    @Override
    public void setOnCheckedChangeListener(PopUpOncheckedChangeListener onCheckedChangeListener) {
        // As there is no checkbox, it is not implemented
    }
}
