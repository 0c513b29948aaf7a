/*
 * Builds the ongoing notification that the app's foreground services show, and is the one place
 * that starts the lock service. createNotification makes sure the channel exists on O and later
 * before it builds, so the channel id it sets is always registered; createAppLockNotification is
 * the same call with the lock-running text. startLockService picks the service class by API level,
 * and uses startForegroundService only when the caller asks for it on O or later. A service
 * started that way must call startForeground soon after, as SmartChargeService does with
 * createNotification.
 */
package com.dallavan.cleanmaster.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dallavan.cleanmaster.service.AppLockService;
import com.dallavan.cleanmaster.service.AppLockServicePreLoLiPop;
import com.too.spee.dean.R;

/**
 * The lock service's foreground notification, and the one way to start the lock service.
 */
public class AppLockNotification {
    /**
     * One id for every notification built here, so the lock and smart-charge notifications share
     * one channel, listed in system settings under the app name.
     */
    public static final String CHANNEL_ID = "Lock Channel";

    public static Notification createAppLockNotification(Context context) {
        return createNotification(context, R.string.app_lock_running);
    }

    public static Notification createNotification(Context context, int text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists is allowed on every call; it does not
            // reset an importance the user has changed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_locked_padlock)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(text))
                .setOngoing(true)
                .build();
    }

    /** Starts AppLockService (the overlay variant below Lollipop) with the action; as a foreground start on O+ when asked. */
    public static void startLockService(Context context, String action, boolean foreground) {
        Intent intent = new Intent(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? AppLockService.class : AppLockServicePreLoLiPop.class).setAction(action);
        if (foreground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startAppLockNotification(Context context) {
        startLockService(context, "action_start_notifi", true);
    }
}
