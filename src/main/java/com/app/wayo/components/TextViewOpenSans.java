package com.app.wayo.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView written in Open Sans Regular, read from the app's assets.
 */
public class TextViewOpenSans extends TextView {

    private static final String FONT = "fonts/OpenSans-Regular.ttf";

    public TextViewOpenSans(Context context) {
        super(context);
        init();
    }

    public TextViewOpenSans(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewOpenSans(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), FONT));
    }
}
