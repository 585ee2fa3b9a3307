package com.app.wayo.utils.popups.baseclasses;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wayo.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Popup about a person: a round avatar with a small action icon on it, a primary and a secondary
 * text and a negative and a positive button. The listeners are read when a button is clicked.
 */
public class StandardRoundedViewPopupDialog extends DialogFragment implements View.OnClickListener {

    protected CircleImageView mImage;
    protected ImageView mActionIcon;
    protected TextView mPrimaryText;
    protected TextView mSecondaryText;
    protected Button mPositiveButton;
    protected Button mNegativeButton;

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
        View view = inflater.inflate(R.layout.popup_rounded_view, container, false);

        mImage = (CircleImageView) view.findViewById(R.id.popup_image);
        mActionIcon = (ImageView) view.findViewById(R.id.popup_action_icon);
        mPrimaryText = (TextView) view.findViewById(R.id.popup_primary_text);
        mSecondaryText = (TextView) view.findViewById(R.id.popup_secondary_text);
        mPositiveButton = (Button) view.findViewById(R.id.popup_positive_btn);
        mNegativeButton = (Button) view.findViewById(R.id.popup_negative_btn);

        mPositiveButton.setOnClickListener(this);
        mNegativeButton.setOnClickListener(this);

        return view;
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
