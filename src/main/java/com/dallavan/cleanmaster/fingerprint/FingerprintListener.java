package com.dallavan.cleanmaster.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

/**
 * What FingerprintHelper reports to the lock screens.
 */
public interface FingerprintListener {
    void onFingerprintNotSupported();

    void onFingerprintNotRegistered();

    /**
     * cryptoObject is null, as FingerprintHelper authenticates without one.
     */
    void onFingerprintAuthenticated(FingerprintManager.CryptoObject cryptoObject);

    /**
     * type is FingerprintHelper.MSG_NOT_RECOGNIZED or MSG_ERROR; code is the platform's help or
     * error code (7: too many attempts).
     */
    void onFingerprintMessage(int code, int type, String message);

    /**
     * Called just before the MSG_NOT_RECOGNIZED message for the same failure.
     */
    void onAuthenticationFailed();
}
