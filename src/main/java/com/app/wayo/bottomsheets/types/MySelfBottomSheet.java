/*
 * Minimal bottom sheet whose only work is inflating one layout in create; every other BottomSheet
 * call is a no-op.
 */
package com.app.wayo.bottomsheets.types;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.app.wayo.R;
import com.app.wayo.bottomsheets.BottomSheet;
import com.app.wayo.bottomsheets.BottomSheetFactory;

public class MySelfBottomSheet implements BottomSheet {

    private static final int VIEW_ID = R.layout.fragment_wizard5;

    private View mView;

    /**
     * No parent is given to the inflater, so nothing is shown until the caller adds getView() to
     * its own container.
     */
    @Override
    public BottomSheet create(Context context) {
        // attach xml view
        mView = LayoutInflater.from(context).inflate(VIEW_ID, null);

        return this;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void populateLists() {

    }

    /**
     * With no adapter here, refresh requests have nothing to update.
     */
    @Override
    public void notifyLists() {

    }

    /**
     * Passing a listener has no effect; nothing is stored or called.
     */
    @Override
    public void setListener(BottomSheetFactory.BottomSheetListener listener) {

    }

    @Override
    public void unselectAllFromList() {

    }
}
