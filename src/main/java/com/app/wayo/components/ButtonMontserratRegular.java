package com.app.wayo.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button written in Montserrat Regular, read from the app's assets.
 */
public class ButtonMontserratRegular extends Button {

    private static final String FONT = "fonts/Montserrat-Regular.ttf";

    public ButtonMontserratRegular(Context context) {
        super(context);
        init();
    }

    public ButtonMontserratRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonMontserratRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), FONT));
    }
}
