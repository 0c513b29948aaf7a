package com.dallavan.cleanmaster.fingerprint;

import android.os.Build;

public class FingerprintApi {
    /** The platform's FingerprintManager exists from Android M on. */
    public static boolean hasNativeFingerprintApi() {
        // Checked before any FingerprintManager use, since that class is absent on older releases.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
