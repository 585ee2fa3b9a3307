package com.app.wayo.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView written in Open Sans SemiBold, read from the app's assets.
 */
public class TextViewOpenSansSemiBold extends TextView {

    private static final String FONT = "fonts/OpenSans-SemiBold.ttf";

    public TextViewOpenSansSemiBold(Context context) {
        super(context);
        init();
    }

    public TextViewOpenSansSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewOpenSansSemiBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), FONT));
    }
}
