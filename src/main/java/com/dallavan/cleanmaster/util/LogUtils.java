/*
 * Sends debug lines to Logcat only while MyApplication.DEBUG is true; otherwise each call does
 * nothing.
 */
package com.dallavan.cleanmaster.util;

import android.util.Log;

import com.dallavan.cleanmaster.MyApplication;

public final class LogUtils {

    private LogUtils() {
    }

    public static void logDebugTagged(String tag, String message) {
        if (MyApplication.DEBUG) {
            Log.d(tag, message);
        }
    }
}
