/*
 * Restores the app's background features when this receiver gets a broadcast. It posts an ongoing
 * shortcut notification, starts the app-lock service and starts the smart-charge service, and each
 * depends on its own stored setting. onReceive checks the three settings one after another and not
 * as alternatives, so any mix of them can start from one broadcast. showCleanNotification builds a
 * custom RemoteViews notification whose four buttons all open MainActivity, each with its own
 * action.
 */
package com.dallavan.cleanmaster.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.service.SmartChargeService;
import com.dallavan.cleanmaster.util.AppConstants;
import com.dallavan.cleanmaster.util.AppLockNotification;
import com.dallavan.cleanmaster.util.PrefUtils;
import com.too.spee.dean.R;

public class BootReceiver extends BroadcastReceiver {

    /**
     * Posting again under CLEAN_NOTIFICATION_ID replaces the earlier notification instead of
     * adding a second one.
     */
    private void showCleanNotification(Context context) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only on O and later. The id "Clean Channel" must match the one given to
        // the builder below, or on those versions the notification is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Clean Channel",
                    "Clean Master", NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
        RemoteViews header = new RemoteViews(context.getPackageName(), R.layout.view_notification);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Clean Channel")

                .setSmallIcon(R.drawable.ic_phone_upgrade_wd)
                .setContentTitle(context.getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setShowWhen(false)
                .setContent(header);
        // One Intent serves all four buttons. getActivity captures the intent as it is at that
        // call, so changing the action afterwards does not alter the PendingIntents already made.
        // The distinct request codes and actions keep each button's PendingIntent separate.
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction("action_clean_junk");
        PendingIntent cleanJunkIntent = PendingIntent.getActivity(context, AppConstants.NOTIFICATION_REQUEST_CLEAN_JUNK, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        header.setOnClickPendingIntent(R.id.clean_junk, cleanJunkIntent);

        intent.setAction("action_phone_boost");
        PendingIntent phoneBoostIntent = PendingIntent.getActivity(context, AppConstants.NOTIFICATION_REQUEST_PHONE_BOOST, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        header.setOnClickPendingIntent(R.id.phone_boost, phoneBoostIntent);

        intent.setAction("action_cpu_cooler");
        PendingIntent cpuCoolerIntent = PendingIntent.getActivity(context, AppConstants.NOTIFICATION_REQUEST_CPU_COOLER, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        header.setOnClickPendingIntent(R.id.cpu_cooler, cpuCoolerIntent);


        intent.setAction("action_battery_saver");
        PendingIntent batterySaverIntent = PendingIntent.getActivity(context, AppConstants.NOTIFICATION_REQUEST_BATTERY_SAVER, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        header.setOnClickPendingIntent(R.id.battery_saver, batterySaverIntent);

        manager.notify(AppConstants.CLEAN_NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(PrefUtils.isNotificationEnabled(context.getApplicationContext())){
            showCleanNotification(context);
        }
        // A positive key count means at least one lock key is stored. "action_start_notifi" is the
        // action both lock services treat as a request to show their foreground notification.
        if (PassCodePrefs.getKeyCount(context) > 0){
            AppLockNotification.startLockService(context, "action_start_notifi", true);
        }
        // The service gets the action "open_lock_screen". On O and later it is started as a
        // foreground service, as the existing comment explains.
        if(PrefUtils.isSmartChargeEnabled(context.getApplicationContext())){
            Intent service = new Intent(context, SmartChargeService.class);
            service.setAction("open_lock_screen");
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                // On O and later a background start must use startForegroundService. The service
                // then has to call startForeground soon after.
                context.startForegroundService(service);
            }else {
                context.startService(service);
            }
        }

    }

}
