package com.dallavan.cleanmaster.util;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;

public class AppUtils {
    /** Window flags of the lock window: full screen and focusable, so the back key reaches it. */
    public static int getBitmapCacheSize(Context context) {
        return WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    /** A short haptic tick for a key press. */
    public static void hapticFeedback(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }
}
