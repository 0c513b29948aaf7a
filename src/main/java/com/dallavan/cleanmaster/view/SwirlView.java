/*
 * Wraps the library's SwirlView, stretched to fill this frame, behind a local state enum. setState
 * converts by constant name, so each SwirlState constant needs a same-named constant in the
 * library's State or valueOf throws IllegalArgumentException; the one-argument form always
 * animates.
 */
package com.dallavan.cleanmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The fingerprint icon of the lock screens: holds Swirl's final SwirlView and forwards the state.
 */
public class SwirlView extends FrameLayout {
    public enum SwirlState {ON, ERROR}

    private final com.mattprecious.swirl.SwirlView swirl;

    public SwirlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swirl = new com.mattprecious.swirl.SwirlView(context);
        addView(swirl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setState(SwirlState state) {
        setState(state, true);
    }

    public void setState(SwirlState state, boolean animate) {
        swirl.setState(com.mattprecious.swirl.SwirlView.State.valueOf(state.name()), animate);
    }
}
