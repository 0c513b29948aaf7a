package com.dallavan.cleanmaster.passcode.pattern;

import android.view.View;

import com.dallavan.cleanmaster.base.PatternLockController;

/**
 * The plain pattern lock: the controller's pattern view as its layout holds it, dots and lines.
 */
public class ClassicPatternLayout extends PatternLockController {
    public ClassicPatternLayout(View rootView) {
        super(rootView);
    }

    public ClassicPatternLayout(View rootView, boolean init) {
        super(rootView, init);
    }

    public ClassicPatternLayout(View rootView, boolean init, boolean disableLoadWallpaper) {
        // disableLoadWallpaper is not passed on; the wallpaper image is cleared after the base
        // setup instead.
        super(rootView, init);
        wallpaper.setImageBitmap(null);
    }

    /**
     * Left empty, so the base class's pattern view is used as the layout holds it.
     */
    @Override
    protected void loadLayout() {
    }

    @Override
    protected void bindViews() {
    }
}
