/*
 * Gives the standard popup a text field by overriding the inflated layout and binding one more
 * view from it. mEditText stays null until onCreateView has run.
 */
package com.app.wayo.utils.popups.baseclasses;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.wayo.R;

/**
 * {@link StandardPopupDialog} with a text field over the buttons, where the user writes an answer.
 */
public class EditTextPopupDialog extends StandardPopupDialog {

    protected EditText mEditText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Reads from the view the superclass has just inflated from getLayoutId.
        mEditText = (EditText) view.findViewById(R.id.popup_edit_text);

        return view;
    }

    @Override
    protected int getLayoutId() {
        // This layout must hold both the edit text and every standard popup id.
        return R.layout.popup_edit_text;
    }
}
