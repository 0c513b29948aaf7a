package com.dallavan.cleanmaster.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * Fingerprint hardware and enrolment, read from the platform's FingerprintManager.
 */
public class FingerprintSupport {
    /**
     * Null below Android M. The service is fetched from the application context.
     */
    static FingerprintManager getManager(Context context) {
        return FingerprintApi.hasNativeFingerprintApi()
                ? (FingerprintManager) context.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE) : null;
    }

    /** A fingerprint sensor is present. */
    public static boolean isFingerprintSupported(Context context) {
        FingerprintManager manager = getManager(context);
        return manager != null && manager.isHardwareDetected();
    }

    /** A sensor is present and at least one finger is enrolled. */
    public static boolean isFingerprintEnabled(Context context) {
        // getManager is non-null here, since isFingerprintSupported already checked it.
        return isFingerprintSupported(context) && getManager(context).hasEnrolledFingerprints();
    }
}
