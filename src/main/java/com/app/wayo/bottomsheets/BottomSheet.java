/*
 * create inflates a sheet's view and returns the same instance, after which the remaining methods
 * act on that view.
 */
package com.app.wayo.bottomsheets;

import android.content.Context;
import android.view.View;

public interface BottomSheet {

    BottomSheet create(Context context);
    View getView();
    void showLoading();
    void hideLoading();
    void populateLists();
    void notifyLists();
    void setListener(BottomSheetFactory.BottomSheetListener listener);
    void unselectAllFromList();
}
