/*
 * A TextView whose every constructor replaces the typeface with a thin display font read from the
 * app's assets. A fresh Typeface is created for each instance.
 */
package com.dallavan.cleanmaster.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class ITextView extends TextView {
    public ITextView(Context context) {
        super(context);
        applyFont();
    }

    /**
     * Typeface.createFromAsset throws if the font file is absent from the assets, so creating the
     * view would then fail.
     */
    private void applyFont() {
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "font/SF-UI-Display-Thin.otf");
        setTypeface(tf);
    }

    public ITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public ITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ITextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont();
    }
}
