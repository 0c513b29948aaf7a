package com.dallavan.cleanmaster.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;

/**
 * Memory, storage and battery figures of the device, and the background-process kill used by the
 * boost, cooler and saver.
 */
public class DeviceInfo {

    /**
     * One system call per getter, so two figures read separately are two snapshots that may not
     * agree.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory(Context context) {
        // Bytes.
        return getMemoryInfo(context).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    public static long getInternalTotalBytes() {
        // Bytes of the /data partition.
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getInternalAvailableBytes() {
        // Space usable by apps, which excludes blocks reserved for the system.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /**
     * External figures are 0 while no external storage is mounted.
     */
    private static StatFs getExternalStats() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        // With emulated storage the primary external storage can share the /data partition, so
        // internal and external figures may overlap.
        return new StatFs(Environment.getExternalStorageDirectory().getPath());
    }

    public static long getExternalTotalBytes() {
        StatFs stats = getExternalStats();
        return stats == null ? 0 : stats.getTotalBytes();
    }

    public static long getExternalAvailableBytes() {
        StatFs stats = getExternalStats();
        return stats == null ? 0 : stats.getAvailableBytes();
    }

    /**
     * Asks ActivityManager to kill the background processes of every launchable app but this one.
     * Apps in the foreground are left alone by the system.
     */
    public static void killBackgroundApps(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only packages with a launcher activity are targeted.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!packageName.equals(context.getPackageName())) {
                // Requires the KILL_BACKGROUND_PROCESSES permission. Without it the call throws
                // SecurityException.
                activityManager.killBackgroundProcesses(packageName);
            }
        }
    }

    /**
     * Battery level in percent, read from the sticky ACTION_BATTERY_CHANGED broadcast; 0 when the
     * system has not sent it.
     */
    public static int getBatteryLevel(Context context) {
        // A null receiver just returns the sticky intent without registering, so there is nothing
        // to unregister.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level 45 with scale 50 gives 90. A scale of 0 or less returns the raw level.
        return scale > 0 ? level * 100 / scale : level;
    }
}
