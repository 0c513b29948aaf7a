/*
 * Robolectric tests for three bound services, PhoneBoostService, CpuCoolerService and
 * BatterySaverService. Each service is created, reached through the binder its onBind returns,
 * given a listener that writes into this test's fields, scanned, then told to kill apps. setUp
 * installs two launcher apps, with only Game having recent usage, and adds usage for a package
 * that has no launcher activity, so Game alone meets both conditions. Scan results arrive once the
 * main looper is idled. Kill reports arrive only after killThenReport joins the new threads and
 * advances the main looper clock.
 */
package com.dallavan.cleanmaster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallavan.cleanmaster.adapter.CleanMemoryAdapter;
import com.dallavan.cleanmaster.model.NameSortedItem;
import com.dallavan.cleanmaster.model.AppMemoryItem;
import com.too.spee.dean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RunningAppsServiceTest {
    /**
     * Robolectric supplies a fresh application for each test, so the packages and usage stats
     * added in setUp start from scratch every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowActivityManager activityManager;
    /**
     * Typed as Object so that both kinds of scan callback can store into it, one giving
     * AppMemoryItem lists and the others NameSortedItem lists; the tests cast it back unchecked.
     */
    private Object scanned;
    /**
     * -1 marks that onBoostDone has not run, and the range check after the boost fails on it.
     */
    private long boosted = -1;
    /**
     * Same -1 sentinel, written by both onCooled and the battery saver's onSaveDone, so the second
     * service in a test overwrites the first one's value.
     */
    private int cooled = -1;

    /** A launchable app; the recently used ones are also put in the usage stats. */
    private void installApp(String packageName, String label, boolean recentlyUsed) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        // The returned ActivityInfo gets the same label as the package, so a lookup through the
        // activity also reads Game or Idle.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity).nonLocalizedLabel = label;
        // A MAIN intent with the LAUNCHER category resolves to this activity only once this filter
        // is added; the package that only has usage stats lacks it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
        if (recentlyUsed) {
            addUsage(packageName);
        }
    }

    private void addUsage(String packageName) {
        // The usage spans 60 s ago to 1 s ago in the daily interval, so its timestamps fall within
        // the last minute.
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 60000).setLastTimeStamp(now - 1000).build());
    }

    @Before
    public void setUp() {
        // AsyncTask work runs inline on the calling thread, but under the paused main looper the
        // results posted back still wait for the looper to be idled, hence the idle() after each
        // startScan.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Kept so the test can read getBackgroundPackage, the package named in the latest
        // killBackgroundProcesses call.
        activityManager = shadowOf(app.getSystemService(ActivityManager.class));
        installApp("com.example.game", "Game", true);
        installApp("com.example.idle", "Idle", false);
        // Usage for a package that is never installed and has no launcher activity; the one-item
        // scan results show that it is left out.
        addUsage("com.example.nolauncher");
    }

    /** Runs the call, waits for the kill thread it starts, then runs the report posted 2 s after it started. */
    private void killThenReport(Runnable call) throws InterruptedException {
        // Snapshot of the threads alive before the call; any thread seen afterwards but not here
        // is taken to be one the call started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        call.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                // Waits at most 2 s for each new thread; if a thread is still running after that,
                // the check below runs regardless.
                thread.join(2000);
            }
        }
        // every launcher app but this one is killed; ActivityManager keeps the last
        assertTrue(activityManager.getBackgroundPackage().matches("com.example.(game|idle)"));
        // The report is posted with a 2 s delay, so idle() alone would not run it; advancing the
        // paused main looper's clock by 2000 ms does, and the done callbacks fire here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    @Test
    public void boostListsRecentlyUsedLauncherAppsAndKillsBackgroundApps() throws InterruptedException {
        // create() runs the service's onCreate; the IBinder from onBind is cast to the service's
        // own binder type to get the instance, as a bound client would.
        PhoneBoostService service = ((PhoneBoostService.BoostBinder) Robolectric.buildService(PhoneBoostService.class)
                .create().get().onBind(new Intent())).getService();
        service.setListener(new PhoneBoostService.BoostCallback() {
            @Override
            public void onProgress(Context boostService, int progress, int total) {
            }

            @Override
            public void onBoostDone(Context context, long cleaned) {
                boosted = cleaned;
            }

            @Override
            public void onScanFinished(Context context, List<AppMemoryItem> data) {
                scanned = data;
            }
        });
        // onScanFinished is reached only after the main looper is idled on the next line.
        service.startScan();
        shadowOf(Looper.getMainLooper()).idle();

        List<AppMemoryItem> items = (List<AppMemoryItem>) scanned;
        // Idle has a launcher activity but no usage, and com.example.nolauncher has usage but no
        // launcher activity, so Game is the only entry.
        assertEquals(1, items.size());
        assertEquals("Game", items.get(0).getTitle());
        // The summary carries the package name, while the title carries the label set in
        // installApp.
        assertEquals("com.example.game", items.get(0).getSummary());
        // the boost screen's row shows it
        CleanMemoryAdapter adapter = new CleanMemoryAdapter(items);
        // createViewHolder with view type 0 inflates a row into a throwaway FrameLayout parent;
        // bindViewHolder then fills that row from items[0].
        CleanMemoryAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("Game", ((TextView) row.itemView.findViewById(R.id.app_name)).getText().toString());

        killThenReport(() -> service.boost(items));
        // The boost report must have replaced the -1 sentinel with an amount in 0..20000.
        assertTrue(boosted >= 0 && boosted <= 20000);
    }

    @Test
    public void coolerAndSaverListRunningAppsAndReportAfterKilling() throws InterruptedException {
        CpuCoolerService cooler = ((CpuCoolerService.CoolerBinder) Robolectric.buildService(CpuCoolerService.class)
                .create().get().onBind(new Intent())).getService();
        cooler.setListener(new CpuCoolerService.CoolerCallback() {
            @Override
            public void onScanFinished(Context context, List<NameSortedItem> nameSortedItems) {
                scanned = nameSortedItems;
            }

            @Override
            public void onCooled(Context context, int cooled) {
                RunningAppsServiceTest.this.cooled = cooled;
            }
        });
        cooler.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        List<NameSortedItem> items = (List<NameSortedItem>) scanned;
        assertEquals(1, items.size());
        assertEquals("Game", items.get(0).getName());

        // cool takes no arguments, so the method reference serves as the Runnable.
        killThenReport(cooler::cool);
        // 1 + [0,3) + 5% of a reading kept in 11..79 (or replaced by 40..59)
        assertTrue(cooled >= 1 && cooled <= 7);

        // A second service in the same test reuses scanned and cooled, overwriting the cooler's
        // results.
        BatterySaverService saver = ((BatterySaverService.SaverBinder) Robolectric.buildService(BatterySaverService.class)
                .create().get().onBind(new Intent())).getService();
        saver.setListener(new BatterySaverService.SaverCallback() {
            @Override
            public void onScanFinished(Context context, List<NameSortedItem> nameSortedItems) {
                scanned = nameSortedItems;
            }

            @Override
            public void onPackageUpdate(Context context, String pkg) {
            }

            @Override
            public void onSaveDone(Context context, int duration) {
                cooled = duration;
            }
        });
        saver.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Game", ((List<NameSortedItem>) scanned).get(0).getName());
        killThenReport(() -> saver.finishSaving(42));
        // onSaveDone hands back the duration given to finishSaving unchanged.
        assertEquals(42, cooled);
    }
}
