/*
 * Finds reclaimable storage and deletes it on request, reporting to a single CleanCallback.
 * startScan first collects per-app cache sizes into one group, using StorageStatsManager from O
 * and a reflected getPackageSizeInfo before that. It then walks external storage for .apk, .log
 * and .tmp/.temp files and sorts them into three more groups. startClean takes that same group
 * list back and, before M, frees system cache when the first group is enabled. It also deletes app
 * cache folders under Android/data and the checked files, then reports the bytes cleaned. The scan
 * fills totalJunk and scannedJunk, and the clean reads scannedJunk and then zeroes both.
 */
package com.dallavan.cleanmaster.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;
import android.os.StatFs;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.dallavan.cleanmaster.model.CleanGroup;
import com.dallavan.cleanmaster.model.CleanNode;
import com.dallavan.cleanmaster.util.FileSizeUtils;
import com.too.spee.dean.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class CleanJunkService extends Service {

    private CleanBinder binder = new CleanBinder();
    /**
     * Total junk bytes found by the scan, cache and files together. It is reset to zero when a
     * scan starts and after every clean.
     */
    private long totalJunk = 0;
    /**
     * Cache bytes only, summed from the per-app stats. CleanTask uses this value as the amount
     * freed by the system cache call.
     */
    private long scannedJunk = 0;
    /**
     * Looked up once in onCreate and used through invoke by the pre-O scan and the pre-M clean.
     */
    private Method sizeMethod;
    private Method freeStorageMethod;
    private CleanCallback callback;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        try {
            // getMethod resolves the methods by name and parameter types on the runtime package
            // manager class. If the first lookup throws, the second is never tried, so both fields
            // stay null.
            sizeMethod = getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
            freeStorageMethod = getPackageManager().getClass()
                    .getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void startClean(List<CleanGroup> items) {
        // Each call starts a new task, and execute() uses AsyncTask's serial executor. A clean
        // started while a scan is running therefore waits until the scan finishes.
        CleanTask task = new CleanTask(items);
        task.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class CleanTask extends AsyncTask<Void, Void, Long> {

        private List<CleanGroup> items;

        CleanTask(List<CleanGroup> items) {
            this.items = items;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onCleanStart(CleanJunkService.this);
            }
        }

        @Override
        protected Long doInBackground(Void... voids) {
            // App cache is freed only before M and with the system-cache group (index 0)
            // selected; only then does the total start from the cache bytes counted by the last
            // scan. They are 0 if no scan has run since the last clean.
            boolean freeCache = Build.VERSION.SDK_INT < Build.VERSION_CODES.M && items.get(0).enabled;
            long cleaned = freeCache ? scannedJunk : 0;
            // The latch lets the cache-free callback and the file deletion below run in parallel.
            // It is released at once where the free call is skipped.
            final CountDownLatch latch = new CountDownLatch(1);
            StatFs stats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            try {
                if (freeCache) {
                    // The amount requested is the whole data partition size. The cast to long
                    // comes before the multiply because the int product overflows; for example,
                    // 16,000,000 blocks of 4096 bytes is 65,536,000,000.
                    freeStorageMethod.invoke(getPackageManager(), (long) stats.getBlockCount() * stats.getBlockSize(),
                            new IPackageDataObserver.Stub() {
                                @Override
                                public void onRemoveCompleted(String packageName, boolean succeeded) {
                                    // The system calls this on a binder thread, and it releases
                                    // the await further down in doInBackground.
                                    latch.countDown();
                                }
                            });
                } else {
                    latch.countDown();
                }
                File appDataDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/Android/data");
                // Each package folder name replaces %s, giving a path such as
                // Android/data/com.example.app/cache.
                String format = appDataDir.getAbsolutePath() + "/%s/cache";
                if (appDataDir.isDirectory()) {
                    File[] files = appDataDir.listFiles();
                    if (files != null) {
                        for (File dir : files) {
                            // With includeTop true, the cache folder itself is removed as well,
                            // but only when it is a directory. Bytes removed here are not added to
                            // cleaned.
                            deleteTree(new File(String.format(format, dir.getName())), true);
                        }
                    }
                }
                // Waits for the cache-free callback, so the result is not returned until the
                // system call has reported back.
                latch.await();
            } catch (InvocationTargetException | InterruptedException | IllegalAccessException e) {
                e.printStackTrace();
            }
            // Index 0 is skipped because the scan always places the system-cache group first. Its
            // bytes are already counted through scannedJunk where they are freed.
            for (int i = 1; i < items.size(); i++) {
                CleanGroup group = items.get(i);
                for (CleanNode item : group.children) {
                    // Only the file node types that scanDirectory creates are deleted: 1 for apk,
                    // 3 for log and 2 for tmp.
                    if (item.type != 1 && item.type != 2 && item.type != 3) {
                        continue;
                    }
                    // Size is counted only when the node is checked and the delete succeeds.
                    File file = new File(item.path);
                    if (item.checked && file.exists() && file.delete()) {
                        cleaned += item.size;
                    }
                }
            }
            return cleaned;
        }

        /**
         * Works depth-first, because File.delete cannot remove a non-empty directory. The first
         * failed delete returns false up the stack and leaves the remaining entries in place.
         * Recursive calls pass includeTop false, so plain files inside the tree are deleted too.
         * Null and missing paths return true.
         */
        private boolean deleteTree(File file, boolean includeTop) {
            if (file != null && file.exists() && (!includeTop || file.isDirectory())) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File sub : files) {
                            if (!deleteTree(sub, false)) {
                                return false;
                            }
                        }
                    }
                }
                return file.delete();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            // Zeroing here also makes getTotalJunk return 0 until the next scan.
            totalJunk = 0;
            scannedJunk = 0;
            if (callback != null) {
                callback.onCleanDone(CleanJunkService.this, aLong);
            }
        }
    }


    public void startScan() {
        ScanTask task = new ScanTask();
        task.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class ScanTask extends AsyncTask<Void, String, List<CleanGroup>> {

        /**
         * The group order is fixed as cache, apk, log, tmp, and CleanTask relies on the cache
         * group being at index 0.
         */
        private List<CleanGroup> results = new ArrayList<>();
        /**
         * Gives every node a unique id within one scan, across all groups. Before O it is also
         * incremented from binder callbacks, under the cacheItems lock.
         */
        private int itemCount = 0;

        private CleanGroup apkGroup;
        private CleanGroup logGroup;
        private CleanGroup tmpGroup;

        @Override
        protected void onPreExecute() {
            // The file groups are created here on the main thread, so the recursive scan can fill
            // them from the background thread. The progress category codes sent are 1 for cache, 2
            // for apk, and 4 for both log and tmp.
            apkGroup = new CleanGroup(2, getString(R.string.apk_clean));
            logGroup = new CleanGroup(4, getString(R.string.log_clean));
            tmpGroup = new CleanGroup(3, getString(R.string.tmp_clean));
            if (callback != null) {
                callback.onScanStart(CleanJunkService.this);
            }
        }

        @Override
        protected List<CleanGroup> doInBackground(Void... voids) {
            // The totals are reset at the start of doInBackground, so amounts from an earlier scan
            // never mix with this one.
            totalJunk = 0;
            scannedJunk = 0;
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // Only apps with a launcher activity are measured. The latch counts one per activity,
            // not per package, because every callback counts down, duplicates included.
            List<ResolveInfo> ril = getPackageManager().queryIntentActivities(i, 0);
            CountDownLatch latch = new CountDownLatch(ril.size());
            // get cache size
            final List<CleanNode> cacheItems = new ArrayList<>();
            // A package with several launcher activities is listed and counted once.
            final Set<String> listed = new HashSet<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                for (ResolveInfo item : ril) {
                    String packageName = item.activityInfo.packageName;
                    // The app's own package is never listed.
                    if (packageName.equals(getPackageName()) || !listed.add(packageName)) {
                        continue;
                    }
                    StorageStatsManager storageStatsManager =
                            (StorageStatsManager) getSystemService(STORAGE_STATS_SERVICE);
                    StorageStats storageStats;
                    UserHandle userHandle = Process.myUserHandle();
                    UUID StorageUuid = StorageManager.UUID_DEFAULT;
                    try {
                        // Queries the current user on the default internal volume. Unlike the
                        // pre-O path, packages with zero cache are still added.
                        storageStats = storageStatsManager.queryStatsForPackage(
                                StorageUuid, packageName, userHandle);
                        cacheItems.add(new CleanNode(itemCount++, packageName,
                                getPackageManager().getApplicationLabel(getPackageManager()
                                        .getApplicationInfo(packageName,
                                                PackageManager.GET_META_DATA))
                                        .toString(),
                                getPackageManager().getApplicationIcon(packageName),
                                storageStats.getCacheBytes()));
                        scannedJunk += storageStats.getCacheBytes();
                        totalJunk += storageStats.getCacheBytes();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Progress is published even when the query throws; in that case it shows the
                    // unchanged running total.
                    publishProgress(packageName, String.valueOf(1),
                            FileSizeUtils.formatSize(scannedJunk));
                }
            } else {
                try {
                    for (final ResolveInfo item : ril) {
                        // Each invoke returns at once, and its observer runs later on a binder
                        // thread, so results arrive in any order.
                        sizeMethod.invoke(getPackageManager(), item.activityInfo.packageName,
                                new IPackageStatsObserver.Stub() {
                                    @Override
                                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                                        // Callbacks can run at the same time, so the list, the
                                        // set, itemCount and both totals are changed only while
                                        // holding the cacheItems lock.
                                        synchronized (cacheItems) {
                                            String pkg = pStats.packageName;
                                            // Skips the app's own package, failed queries,
                                            // zero-cache packages and duplicates. listed.add is
                                            // checked last, so a failed or empty result does not
                                            // mark the package as seen.
                                            if (!pStats.packageName.equals(getPackageName()) &&
                                                    succeeded && pStats.cacheSize > 0 && listed.add(pkg)) {
                                                try {
                                                    cacheItems.add(new CleanNode(itemCount++, pkg,
                                                            getPackageManager().getApplicationLabel(
                                                                    getPackageManager().getApplicationInfo(pkg,
                                                                            PackageManager.GET_META_DATA))
                                                                    .toString(),
                                                            getPackageManager().getApplicationIcon(pkg),
                                                            pStats.cacheSize));
                                                    scannedJunk += pStats.cacheSize;
                                                    totalJunk += pStats.cacheSize;
                                                } catch (PackageManager.NameNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            publishProgress(pkg, String.valueOf(1),
                                                    FileSizeUtils.formatSize(scannedJunk));
                                        }
                                        // Each callback counts down once whatever the outcome, so
                                        // latch.await returns only after every queried activity
                                        // has reported.
                                        synchronized (latch) {
                                            latch.countDown();
                                        }
                                    }
                                });
                    }
                    latch.await();
                } catch (InvocationTargetException | InterruptedException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // The order comes from CleanNode's own compareTo.
            Collections.sort(cacheItems);
            // At this point totalJunk holds only cache bytes, because file scanning has not
            // started. Caches of 10 MB and 20 MB therefore give a 30 MB group.
            CleanGroup cacheGroup = new CleanGroup(1,
                    getString(R.string.system_cache), getTotalJunk(), cacheItems);
            results.add(cacheGroup);
            // collect apk, log and temp files
            File emulatedDir = Environment.getExternalStorageDirectory();
            if (emulatedDir != null) {
                // Walks the whole external storage tree recursively.
                scanDirectory(emulatedDir, 0);
            }
            results.add(apkGroup);
            results.add(logGroup);
            results.add(tmpGroup);
            return results;
        }

        private void scanDirectory(File file, int depth) {
            // Returns without effect for missing paths, and for directories that listFiles cannot
            // read, which return null.
            if (file == null || !file.exists()) {
                return;
            }
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File child : files) {
                if (child.isFile()) {
                    CleanNode item = null;
                    String filename = child.getName();
                    // Matching is by suffix and case-sensitive, so APP.APK is not matched. Each
                    // file lands in at most one group, with apk checked first.
                    if (filename.endsWith(".apk")) {
                        item = new CleanNode(itemCount++, 1, filename,
                                child.getAbsolutePath(), child.length());
                        apkGroup.children.add(item);
                        apkGroup.size += item.size;
                        publishProgress(child.getAbsolutePath(), String.valueOf(2),
                                FileSizeUtils.formatSize(apkGroup.size));
                    } else if (filename.endsWith(".log")) {
                        item = new CleanNode(itemCount++, 3, filename,
                                child.getAbsolutePath(), child.length());
                        logGroup.children.add(item);
                        logGroup.size += item.size;
                        // Log and tmp files share category 4 and one running total; for example, 3
                        // KB of logs plus 5 KB of temp files reports 8 KB.
                        publishProgress(child.getAbsolutePath(), String.valueOf(4),
                                FileSizeUtils.formatSize(logGroup.size + tmpGroup.size));
                    } else if (filename.endsWith(".tmp") || filename.endsWith(".temp")) {
                        item = new CleanNode(itemCount++, 2, filename,
                                child.getAbsolutePath(), child.length());
                        tmpGroup.children.add(item);
                        tmpGroup.size += item.size;
                        publishProgress(child.getAbsolutePath(), String.valueOf(4),
                                FileSizeUtils.formatSize(logGroup.size + tmpGroup.size));
                    }
                    if (item != null) {
                        // totalJunk grows with every matched file, so after the scan it equals
                        // cache plus all file sizes, while scannedJunk stays cache only.
                        totalJunk += item.size;
                    }
                } else {
                    scanDirectory(child, depth + 1);
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (callback != null) {
                // values[1] always comes from String.valueOf on an int in this task, so parseInt
                // receives a number string.
                callback.onScanProgress(CleanJunkService.this, values[0], Integer.parseInt(values[1]),
                        values[2]);
            }
        }

        @Override
        protected void onPostExecute(List<CleanGroup> result) {
            if (callback != null) {
                for (CleanGroup group : result) {
                    // Empty groups are switched off before the result is delivered. Unless the
                    // caller enables it again, CleanTask then skips the cache free when the cache
                    // group is 0 bytes. This runs only when a callback is set.
                    if (group.size == 0) {
                        group.enabled = false;
                    }
                }
                callback.onScanResult(CleanJunkService.this, result);
            }
        }
    }

    public void setCallback(CleanCallback callback) {
        this.callback = callback;
    }

    /**
     * After a scan completes this holds cache plus file bytes; after a clean it is zero.
     */
    public long getTotalJunk() {
        return totalJunk;
    }

    public class CleanBinder extends Binder {

        public CleanJunkService getService() {
            return CleanJunkService.this;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service after it is killed; the service is driven
        // through binding.
        return START_NOT_STICKY;
    }

    public interface CleanCallback {

        /**
         * Every method is called on the main thread, since the calls come from AsyncTask's
         * onPreExecute, onProgressUpdate and onPostExecute.
         */
        void onScanStart(Context context);

        void onScanProgress(Context context, String itemName, int category, String scannedJunk);

        void onScanResult(Context context, List<CleanGroup> results);

        void onCleanStart(Context context);

        void onCleanDone(Context context, long cleaned);
    }

}
