/*
 * Runs CleanJunkService's scan and clean over files written under Robolectric's external storage
 * directory and checks the grouped results and the bytes reported as cleaned. AsyncTask work is
 * run on the calling thread, and the results it posts reach the callbacks only when the main
 * looper is idled. The test class is itself the CleanCallback: it keeps the progress lines, the
 * result groups and the cleaned count that the assertions read. Results arrive as four groups, app
 * cache first, then APKs, logs and temp files, and that same list is passed back to startClean
 * after some nodes are unchecked.
 */
package com.dallavan.cleanmaster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import com.dallavan.cleanmaster.model.CleanGroup;
import com.dallavan.cleanmaster.model.CleanNode;
import com.dallavan.cleanmaster.util.FileSizeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanJunkServiceTest implements CleanJunkService.CleanCallback {
    private final List<String> progress = new ArrayList<>();
    private List<CleanGroup> results;
    /**
     * -1 marks that onCleanDone has not been called yet.
     */
    private long cleaned = -1;

    /**
     * Creates any missing parent directories and writes size zero bytes, so each file's length is
     * exactly the junk size expected for it.
     */
    private static File file(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void scanGroupsJunkFilesAndCleanDeletesOnlySelectedOnes() throws IOException {
        File apk = file("Download/old.apk", 3000);
        File log = file("logs/deep/app.log", 1500);
        File keptLog = file("logs/other.log", 500);
        File tmp = file("x.tmp", 700);
        File text = file("notes.txt", 100);
        // Running the executor's tasks inline means the scan's work is finished when startScan
        // returns; only the posted callbacks still wait on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // as CleanJunkFragment does once bound: take the service from the binder, set the callback, scan
        CleanJunkService service = ((CleanJunkService.CleanBinder) Robolectric.buildService(CleanJunkService.class)
                .create().get().onBind(new Intent())).getService();
        service.setCallback(this);
        service.startScan();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, results.size());
        CleanGroup apks = results.get(1), logs = results.get(2), tmps = results.get(3);
        // With no app holding cache, group 0 is empty and comes back disabled.
        assertEquals(0, results.get(0).size);
        assertFalse(results.get(0).enabled);
        assertEquals(1, apks.children.size());
        assertEquals(apk.getAbsolutePath(), apks.children.get(0).path);
        assertEquals(3000, apks.size);
        assertEquals(2, logs.children.size());
        // Both log files count, one of them two directories deep: 1500 + 500 = 2000.
        assertEquals(2000, logs.size);
        assertEquals(1, tmps.children.size());
        assertEquals(700, tmps.size);
        // The total is 3000 + 2000 + 700 = 5700; notes.txt is not junk and is never counted.
        assertEquals(5700, service.getTotalJunk());
        // A progress line reads item, category and formatted running size; the APK is reported
        // under category 2.
        assertTrue(progress.contains(apk.getAbsolutePath() + " 2 " + FileSizeUtils.formatSize(3000)));
        // log and tmp files report their combined size under category 4: the last of the three shows all 2700 bytes
        assertTrue(progress.stream().anyMatch(p -> p.endsWith(" 4 " + FileSizeUtils.formatSize(2700))));

        for (CleanNode node : logs.children) {
            // Only keptLog is unchecked; the APK and tmp nodes keep the checked state the scan
            // gave them.
            node.checked = !node.path.equals(keptLog.getAbsolutePath());
        }
        service.startClean(results);
        shadowOf(Looper.getMainLooper()).idle();

        // The cleaned count is 3000 + 1500 + 700 = 5200, and the unchecked log and the .txt file
        // must still exist.
        assertEquals(3000 + 1500 + 700, cleaned);
        assertFalse(apk.exists() || log.exists() || tmp.exists());
        assertTrue(keptLog.exists() && text.exists());
    }

    @Test
    public void appCacheIsListedOnceAndNotReportedAsCleanedWhereNothingFreesIt() throws IOException {
        // The 700-byte tmp file is the only junk that deleting can free in this test.
        file("x.tmp", 700);
        // an app with two launcher activities and 4000 bytes of cache
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName, new ColorDrawable());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Two launcher activities in one package, yet group 0 is expected to list the package only
        // once.
        for (String name : new String[]{"Main", "Second"}) {
            ComponentName activity = new ComponentName(info.packageName, info.packageName + "." + name);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, launcher);
        }
        StorageStats stats = new StorageStats();
        stats.cacheBytes = 4000;
        // 4000 bytes of cache are registered for the default volume and the current user.
        shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT,
                info.packageName, Process.myUserHandle(), stats);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CleanJunkService service = Robolectric.buildService(CleanJunkService.class).create().get();
        service.setCallback(this);
        service.startScan();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.get(0).children.size());
        assertEquals(4000, results.get(0).size);
        // The total is 4000 bytes of cache plus the 700-byte tmp file.
        assertEquals(4700, service.getTotalJunk());
        // from M on no call here frees other apps' cache: only the deleted file counts as cleaned
        service.startClean(results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(700, cleaned);
    }

    @Override
    public void onScanStart(Context context) {
    }

    @Override
    public void onScanProgress(Context context, String itemName, int category, String scannedJunk) {
        // Records each progress call as "item category size" so the assertions can match on these
        // strings.
        progress.add(itemName + " " + category + " " + scannedJunk);
    }

    @Override
    public void onScanResult(Context context, List<CleanGroup> results) {
        // This keeps the very list the service passed, so the checked flags changed on its nodes
        // are what startClean receives.
        this.results = results;
    }

    @Override
    public void onCleanStart(Context context) {
    }

    @Override
    public void onCleanDone(Context context, long cleaned) {
        this.cleaned = cleaned;
    }
}
