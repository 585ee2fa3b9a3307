/*
 * A separate DialogFragment, not a StandardPopupDialog subclass, so it inflates and binds its own
 * layout. Only the negative button is wired to onClick. The view fields stay null until
 * onCreateView has run.
 */
package com.app.wayo.utils.popups.baseclasses;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.components.CachedImageView;

/**
 * Popup with a header image, a question, a row of stars and a negative button.
 */
public class RatingPopupDialog extends DialogFragment implements View.OnClickListener {

    protected CachedImageView mImage;
    protected TextView mPrimaryText;
    protected RatingStars mRating;
    protected Button mNegativeButton;

    protected PopupClickListener negativeListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title bar; a theme of 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_rating, container, false);

        mImage = (CachedImageView) view.findViewById(R.id.popup_image);
        mPrimaryText = (TextView) view.findViewById(R.id.popup_primary_text);
        // The layout must declare the nested RatingStars class here; a plain RatingBar would fail
        // this cast.
        mRating = (RatingStars) view.findViewById(R.id.popup_rating);
        mNegativeButton = (Button) view.findViewById(R.id.popup_negative_btn);

        // onClick never checks which view was clicked, because this is its only source.
        mNegativeButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Without a listener the button only closes the popup.
        if (negativeListener != null) {
            negativeListener.onClick(view, this);
        } else {
            dismiss();
        }
    }

    /**
     * Stars that the user can only change while rating is enabled.
     */
    public static class RatingStars extends RatingBar {

        /**
         * Inflation from XML calls this constructor, which is why the class is public and static.
         */
        public RatingStars(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setRatingEnabled(boolean enabled) {
            // An indicator bar ignores touches, so passing false makes the stars read-only.
            setIsIndicator(!enabled);
        }
    }
}
