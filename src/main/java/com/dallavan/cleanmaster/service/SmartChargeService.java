package com.dallavan.cleanmaster.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dallavan.cleanmaster.util.AppLockNotification;
import com.too.spee.dean.R;

/**
 * Smart charge: runs while the user has it switched on (ToolsFragment, BootReceiver); from O on
 * it is started as a foreground service and shows its notification.
 */
public class SmartChargeService extends Service {
    /**
     * Id of the foreground notification posted while the service runs.
     */
    private static final int NOTIFICATION_ID = 998;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below O nothing is posted and this stays a plain started service. START_STICKY asks the
        // system to restart it after a kill, with a null intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, AppLockNotification.createNotification(this, R.string.smart_charge_on));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
