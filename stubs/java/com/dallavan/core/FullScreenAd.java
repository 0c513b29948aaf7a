package com.dallavan.core;

import android.content.Context;

/**
 * Stand-in for the maker's full-screen (interstitial) ad service, which is not rebuilt here: no ad
 * is ever loaded, and show() goes straight to what follows the ad.
 */
public class FullScreenAd {
    public FullScreenAd(Context context) {
    }

    public void load() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Runnable onClosed) {
        if (onClosed != null) {
            onClosed.run();
        }
    }
}
