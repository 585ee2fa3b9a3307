package com.app.wayo.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView written in Montserrat Regular, read from the app's assets.
 */
public class TextViewMontserratRegular extends TextView {

    private static final String FONT = "fonts/Montserrat-Regular.ttf";

    public TextViewMontserratRegular(Context context) {
        super(context);
        init();
    }

    public TextViewMontserratRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewMontserratRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), FONT));
    }
}
