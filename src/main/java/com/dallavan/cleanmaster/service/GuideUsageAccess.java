/*
 * Shows a full-screen translucent overlay from a started service and removes it when the user taps
 * the turn-off view, which also stops the service. Every start command calls showOverlay, and
 * binding is not supported. The window manager, params and view are kept in fields so the click
 * handler can remove the same view it added.
 */
package com.dallavan.cleanmaster.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.too.spee.dean.R;

public class GuideUsageAccess extends Service {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View overlayView;

    private void showOverlay() {
        // From O the overlay uses TYPE_APPLICATION_OVERLAY and before that TYPE_SYSTEM_ALERT. Both
        // types need the draw-over-other-apps permission to be granted.
        int layoutType = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window's bounds on to the windows behind
        // it.
        layoutParams = new WindowManager.LayoutParams(

                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );
        layoutParams.screenOrientation = Configuration.ORIENTATION_PORTRAIT;

        if (windowManager != null) {

            // The view is reused if it already exists. A second start command while the overlay is
            // shown leaves it in place: WindowManager rejects adding the same view again.
            if (overlayView == null) {
                overlayView = LayoutInflater.from(this).inflate(R.layout.view_guide_usage_access, null);
            }

            // The listener is set again on every start. Clearing both fields after removal lets
            // the next start inflate and add a fresh view.
            overlayView.findViewById(R.id.viewTurnOff).setOnClickListener(v -> {
                if (windowManager != null && overlayView != null) {
                    windowManager.removeView(overlayView);
                    windowManager = null;
                    overlayView = null;

                    // Stop service
                    stopSelf();
                }
            });
            // A null parent means the view is not attached to a window yet.
            if (overlayView.getParent() == null) {
                windowManager.addView(overlayView, layoutParams);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showOverlay();
        // The system will not restart the service, or bring back the overlay, after the process is
        // killed.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
