package com.dallavan.cleanmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Layout that hands the back key to a listener instead of dispatching it, for as long as a
 * listener is set.
 */
public class BackButtonAwareLayout extends ConstraintLayout {

    public interface BackButtonListener {

        void onBackPressed();
    }

    private @Nullable
    BackButtonListener backButtonListener;

    public BackButtonAwareLayout(final Context context) {
        super(context);
    }

    public BackButtonAwareLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BackButtonAwareLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Every back key event, down and up alike, is consumed while a listener is set; the
        // listener runs once, on the up. Without one, the normal dispatch runs.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && backButtonListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) backButtonListener.onBackPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setBackButtonListener(final @Nullable BackButtonListener listener) {
        backButtonListener = listener;
    }
}
