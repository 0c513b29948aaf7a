/*
 * Queries the platform for installed and running apps and turns the results into list models for
 * the UI. Running apps are first taken from ProcessManager's process list and grouped by package
 * into IdGroup objects. Only if that list is empty does the code use running services (before O)
 * or daily usage stats (O and later). The grouped packages are then matched, ignoring case,
 * against launcher activities, so only apps with a launcher entry appear. PackageManager and
 * ActivityManager are cached in static fields and filled lazily by the public methods, so
 * getRunningAppsFromServices relies on a running-app method having set activityManager first.
 */
package com.dallavan.cleanmaster.util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;

import com.dallavan.cleanmaster.MyApplication;
import com.dallavan.cleanmaster.model.CleanItemInfo;
import com.dallavan.cleanmaster.model.IdGroup;
import com.dallavan.cleanmaster.model.NameSortedItem;
import com.dallavan.cleanmaster.model.AppMemoryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppUtils {

    /**
     * Lazily cached from the application context on first use, and shared by the launcher and
     * running-app methods.
     */
    private static PackageManager packageManager = null;
    /**
     * Set by the two running-app methods before they can call getRunningAppsFromServices, which
     * reads it without a null check.
     */
    private static ActivityManager activityManager = null;

    /**
     * Lists non-system launcher apps sorted by display label, skipping this app itself. Each item
     * gets its label, package, icon, first-install time, version name and the size in bytes of its
     * public APK file. A package whose info lookup throws NameNotFoundException is logged and left
     * out.
     */
    public static List<CleanItemInfo> getLauncherApps() {

        if (packageManager == null) {
            packageManager = MyApplication.getAppContext().getPackageManager();
        }

        List<CleanItemInfo> apps = new ArrayList<>();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolves = packageManager.queryIntentActivities(mainIntent, 0);
        Collections.sort(resolves, new ResolveInfo.DisplayNameComparator(packageManager));

        for (ResolveInfo resolveInfo : resolves) {
            boolean isSystem = (resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (!isSystem) {
                CleanItemInfo appItem = new CleanItemInfo();
                appItem.label = resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString();
                appItem.packageName = resolveInfo.activityInfo.packageName;

                // Excludes this app from its own list.
                if (appItem.packageName.equals(MyApplication.getAppContext().getPackageName())) {
                    continue;
                }

                appItem.icon = resolveInfo.loadIcon(packageManager);
                appItem.selected = false;

                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(appItem.packageName, 0);
                    appItem.timestamp = packageInfo.firstInstallTime;
                    appItem.versionName = packageInfo.versionName;
                    ApplicationInfo appinfo = packageManager.getApplicationInfo(appItem.packageName, 0);
                    // File.length returns 0 for a path that does not exist, so size becomes 0
                    // rather than an error.
                    File file = new File(appinfo.publicSourceDir);
                    appItem.size = file.length();
                    apps.add(appItem);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return apps;
    }

    /**
     * Groups the pids from ProcessManager.getRunningProcesses by package name, leaving out this
     * app. LinkedHashMap keeps packages in the order of their first process, so a package with
     * three processes yields one IdGroup holding three ids.
     */
    private static List<IdGroup> getRunningAppsFromProcesses() {
        final String packageName = MyApplication.getAppContext().getPackageName();
        Map<String, IdGroup> apps = new LinkedHashMap<String, IdGroup>();
        List<ProcessManager.Process> list = ProcessManager.getRunningProcesses();
        for (final ProcessManager.Process process : list) {
            String packageProcess = process.getPackageName();
            if (!packageProcess.equals(packageName)) {
                IdGroup item = apps.get(packageProcess);
                if (item == null) {
                    item = new IdGroup(packageProcess);
                    apps.put(packageProcess, item);
                }
                item.addId(process.pid);
            }
        }

        return new ArrayList<IdGroup>(apps.values());
    }

    /**
     * Fallback source of running packages. Below O it groups the pids of running services by
     * package, reading at most 500 services. From O on it lists packages seen in usage stats. Any
     * exception in the usage-stats path is printed, and the groups collected up to that point are
     * returned.
     */
    private static List<IdGroup> getRunningAppsFromServices() {
        final String packageName = MyApplication.getAppContext().getPackageName();
        Map<String, IdGroup> apps = new LinkedHashMap<String, IdGroup>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            final List<ActivityManager.RunningServiceInfo> servicesList = activityManager.getRunningServices(500);
            for (final ActivityManager.RunningServiceInfo service : servicesList) {
                final String packageProcess = service.service.getPackageName();
                if (!packageProcess.equals(packageName)) {
                    IdGroup item = apps.get(packageProcess);
                    if (item == null) {
                        item = new IdGroup(packageProcess);
                        apps.put(packageProcess, item);
                    }

                    item.addId(service.pid);
                }
            }
        } else {
            // On O and newer, recently used packages from usage stats are listed instead, without process ids
            try {
                UsageStatsManager usageStatsManager = (UsageStatsManager) MyApplication.getAppContext().getSystemService(Context.USAGE_STATS_SERVICE);
                long time = System.currentTimeMillis();
                // Looks back 100,000,000 ms, which is about 27.8 hours. Without usage-access
                // permission the list may be empty, and then nothing is added.
                List<UsageStats> appList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 100000000L, time);
                if (appList != null && appList.size() > 0) {
                    for (final UsageStats usageStats : appList) {
                        final String packageProcess = usageStats.getPackageName();
                        if (!packageProcess.equals(packageName)) {
                            IdGroup item = apps.get(packageProcess);
                            if (item == null) {
                                item = new IdGroup(packageProcess);
                                apps.put(packageProcess, item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new ArrayList<IdGroup>(apps.values());
    }

    /**
     * Returns the launcher entries whose package is running, each checked by default, in the order
     * queryIntentActivities returns them. Any exception is printed and the items built so far are
     * returned, so a failure gives a partial or empty list instead of throwing.
     */
    public static List<NameSortedItem> getRunningAppItems() {

        if (packageManager == null) {
            packageManager = MyApplication.getAppContext().getPackageManager();
        }

        if (activityManager == null) {
            activityManager = (ActivityManager) MyApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        }

        List<NameSortedItem> apps = new ArrayList<>();

        try {
            List<IdGroup> runningApps = getRunningAppsFromProcesses();
            // Falls back only when the process list is empty; the two sources are never merged.
            if (runningApps.size() == 0) {
                runningApps = getRunningAppsFromServices();
            }

            if (runningApps.size() > 0) {
                final Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
                for (final ResolveInfo resInfo : resolveInfoList) {
                    final String packageProcess = resInfo.activityInfo.packageName;
                    // A linear, case-insensitive search, so matching cost grows with launcher
                    // entries times running packages.
                    final IdGroup appInfo = findAppByPackage(runningApps, packageProcess);
                    if (appInfo != null) {
                        NameSortedItem item = new NameSortedItem();
                        item.setName(resInfo.loadLabel(packageManager).toString());
                        item.setIcon(resInfo.loadIcon(packageManager));
                        item.setChecked(true);
                        apps.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apps;
    }

    /**
     * Works like getRunningAppItems but also totals memory per app. The app's pids go to
     * getProcessMemoryInfo, and each result's total private dirty size, in kB, is scaled to bytes.
     * For example, processes with 2048 kB and 1024 kB give (2048 + 1024) × 1024 = 3,145,728 bytes.
     */
    public static List<AppMemoryItem> getRunningAppMemoryItems() {

        if (packageManager == null) {
            packageManager = MyApplication.getAppContext().getPackageManager();
        }

        if (activityManager == null) {
            activityManager = (ActivityManager) MyApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        }

        List<AppMemoryItem> apps = new ArrayList<>();

        try {
            List<IdGroup> runningApps = getRunningAppsFromProcesses();
            if (runningApps.size() == 0) {
                runningApps = getRunningAppsFromServices();
            }

            if (runningApps.size() > 0) {
                final Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
                for (final ResolveInfo resInfo : resolveInfoList) {
                    final String packageProcess = resInfo.activityInfo.packageName;
                    final IdGroup appInfo = findAppByPackage(runningApps, packageProcess);
                    if (appInfo != null) {
                        // Copies the boxed id list into the int array that getProcessMemoryInfo
                        // takes. A group built from usage stats has no ids, so its array is empty.
                        final int[] ids = new int[appInfo.ids.size()];
                        for (int i = 0; i < appInfo.ids.size(); i++) {
                            ids[i] = appInfo.ids.get(i);
                        }
                        final Debug.MemoryInfo[] memoryArray = activityManager.getProcessMemoryInfo(ids);
                        long memory = 0;
                        if (memoryArray != null) {
                            for (int i = 0; i < memoryArray.length; i++) {
                                final int size = memoryArray[i].getTotalPrivateDirty();
                                memory += size * 1024;
                            }
                        }

                        // Apps whose summed memory is zero are dropped before O. From O on they
                        // are kept, because their groups may carry no pids and so total zero.
                        if (memory > 0 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            AppMemoryItem item = new AppMemoryItem();
                            item.setTitle(resInfo.loadLabel(packageManager).toString());
                            item.setSummary(resInfo.activityInfo.packageName);
                            item.setIcon(resInfo.loadIcon(packageManager));
                            item.setMemory(memory);
                            item.setChecked(true);
                            apps.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apps;
    }

    /**
     * Returns the first group whose name equals packageName ignoring case, or null when none
     * matches. An exception during the scan is printed and also gives null.
     */
    private static IdGroup findAppByPackage(List<IdGroup> apps, String packageName) {
        try {
            for (final IdGroup app : apps) {
                if (app.name.equalsIgnoreCase(packageName)) return app;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the package of the first activity that resolves the system Settings action with
     * MATCH_DEFAULT_ONLY, or an empty string when none resolves.
     */
    public static String getSettingsPackage(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infoList = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (infoList == null || infoList.size() == 0) {
            return "";
        }
        return infoList.get(0).activityInfo.packageName;
    }

    /** Window flags of the lock window: full screen and focusable, so the back key reaches it. */
    public static int getLockWindowFlags(Context context) {
        return WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    /** A short haptic tick for a key press. */
    public static void hapticFeedback(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }
}
