/*
 * Wraps FingerprintManager.authenticate for the lock screens: startListening first tells the
 * listener when there is no sensor or no enrolled finger, and otherwise cancels any earlier
 * request and starts a new one under a fresh CancellationSignal. Platform callbacks are forwarded:
 * success passes the crypto object, a rejected finger is reported both as a failure and as a
 * MSG_NOT_RECOGNIZED message, and errors as MSG_ERROR messages carrying the platform's code.
 * stopListening cancels the pending request.
 */
package com.dallavan.cleanmaster.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.too.spee.dean.R;

/**
 * Listens for a finger on the platform's FingerprintManager and reports to a FingerprintListener.
 */
public class FingerprintHelper {
    public static final int MSG_NOT_RECOGNIZED = 456;
    public static final int MSG_ERROR = 566;

    private final Context context;
    private final FingerprintListener listener;
    private CancellationSignal cancellationSignal;

    private FingerprintHelper(Context context, FingerprintListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static FingerprintHelper newInstance(Context context, FingerprintListener listener) {
        return new FingerprintHelper(context, listener);
    }

    public void startListening() {
        if (!FingerprintSupport.isFingerprintSupported(context)) {
            listener.onFingerprintNotSupported();
            return;
        }
        if (!FingerprintSupport.isFingerprintEnabled(context)) {
            listener.onFingerprintNotRegistered();
            return;
        }
        // Cancels a request still running, so only one authentication is pending and its signal is
        // the one stopListening holds.
        stopListening();
        cancellationSignal = new CancellationSignal();
        // No crypto object is passed, so the one handed to onFingerprintAuthenticated is null.
        FingerprintSupport.getManager(context).authenticate(null, cancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        listener.onFingerprintAuthenticated(result.getCryptoObject());
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        listener.onAuthenticationFailed();
                        // Code 0 is used for a rejected finger, which carries no platform code.
                        listener.onFingerprintMessage(0, MSG_NOT_RECOGNIZED,
                                context.getString(R.string.fingerprint_not_recognized));
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        listener.onFingerprintMessage(errorCode, MSG_ERROR, String.valueOf(errString));
                    }
                }, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
