package com.app.wayo.utils.popups.baseclasses;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.components.CachedImageView;

/**
 * Popup with a header image, a primary and a secondary text and a negative and a positive button.
 * Subclasses fill the views in onViewCreated. The listeners are read when a button is clicked, so
 * they can be set after the popup is shown.
 */
public class StandardPopupDialog extends DialogFragment implements View.OnClickListener {

    protected CachedImageView mImage;
    protected TextView mPrimaryText;
    protected TextView mSecondaryText;
    protected Button mPositiveButton;
    protected Button mNegativeButton;
    // Gap between the two buttons; the positive button sits to its right.
    protected View space;

    protected PopupClickListener positiveListener;
    protected PopupClickListener negativeListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        mImage = (CachedImageView) view.findViewById(R.id.popup_image);
        mPrimaryText = (TextView) view.findViewById(R.id.popup_primary_text);
        mSecondaryText = (TextView) view.findViewById(R.id.popup_secondary_text);
        mPositiveButton = (Button) view.findViewById(R.id.popup_positive_btn);
        mNegativeButton = (Button) view.findViewById(R.id.popup_negative_btn);
        space = view.findViewById(R.id.popup_space);

        mPositiveButton.setOnClickListener(this);
        mNegativeButton.setOnClickListener(this);

        return view;
    }

    /**
     * The layout inflated by onCreateView. It holds every view of this class under the same ids.
     */
    protected int getLayoutId() {
        return R.layout.popup_standard;
    }

    @Override
    public void onClick(View view) {
        PopupClickListener listener = view == mPositiveButton ? positiveListener : negativeListener;
        // A button without a listener only closes the popup.
        if (listener != null) {
            listener.onClick(view, this);
        } else {
            dismiss();
        }
    }
}
