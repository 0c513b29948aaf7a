package com.dallavan.cleanmaster;

import com.too.spee.dean.R;

/**
 * Styleables read by index in the app's own views (values/lock_ui.xml declares them in that order).
 */
public final class AppStyleables {
    public static final class styleable {
        /**
         * Refers to the same array as R.styleable.FButton, not a copy.
         */
        public static final int[] FButton = R.styleable.FButton;
    }
}
