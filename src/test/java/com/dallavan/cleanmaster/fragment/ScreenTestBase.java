/*
 * Shared base for the screen tests: start builds MainActivity on a freshly reset application, and
 * the other helpers click views, advance the paused main looper and read the fragment in
 * main_layout. The remaining helpers set device state on Robolectric shadows before the screens
 * read it: usage access, bindable services and installed, recently used apps. Tests call the setup
 * helpers, then start, then click and idle, reading results through current and view. activity and
 * controller are set by start, so every helper that uses them must be called after it.
 */
package com.dallavan.cleanmaster.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.util.AppUtils;
import com.too.spee.dean.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

/** Starts MainActivity as the launcher or the notification does, and gives Robolectric the device state. */
abstract class ScreenTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    MainActivity activity;
    ActivityController<MainActivity> controller;

    MainActivity start(String action) throws Exception {
        // AsyncTask work is run at once on the calling thread, so results are ready by the time
        // the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // AppUtils keeps the first application's managers in static fields; each test has a new application
        for (String name : new String[]{"packageManager", "activityManager"}) {
            Field field = AppUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // the first-run showcase has been seen
        app.getSharedPreferences("material_showcaseview_prefs", 0).edit().putBoolean("Showcase", true).apply();
        // A null action stands for the launcher start; the setup call creates, starts and resumes
        // the activity.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).setAction(action)).setup();
        activity = controller.get();
        idle(100);
        return activity;
    }

    void idle(long millis) {
        // Advances the paused main looper's clock by the given time, running every task that falls
        // due, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a kill thread to reach ActivityManager. */
    String killedPackage() throws InterruptedException {
        ShadowActivityManager manager = shadowOf(app.getSystemService(ActivityManager.class));
        // Polls for up to 100 × 20 ms = 2 s of real time; returns null if no package was killed by
        // then.
        for (int i = 0; i < 100 && manager.getBackgroundPackage() == null; i++) {
            Thread.sleep(20);
        }
        return manager.getBackgroundPackage();
    }

    /** The feature screen asked the launcher for its shortcut to this activity. */
    boolean shortcutBroadcastFor(Class<?> target) {
        // Scans every broadcast the application has sent; an intent's extra is used only when its
        // action is the install-shortcut action, so other broadcasts without that extra are
        // skipped.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            Intent shortcut = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())
                    && target.getName().equals(shortcut.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // The short idle lets fragment transactions and click handlers posted to the main looper
        // run before the caller checks the screen.
        idle(100);
    }

    Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    <T extends View> T view(int id) {
        // Looks only inside the current fragment's view; requireView throws if that fragment has
        // no view yet.
        return current().requireView().findViewById(id);
    }

    void setUsageAccess(boolean granted) throws Exception {
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0);
        // A denial is set as MODE_DEFAULT rather than an explicit refusal.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, info.uid,
                app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }

    /** The system's answer to bindService for this service: the service created and bound. */
    <T extends Service> void bindable(Class<T> cls) {
        // The service goes through its own create step before onBind, and that binder is what
        // every later bindService to this component receives; call this before the screen binds.
        T service = Robolectric.buildService(cls).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), service.onBind(new Intent(app, cls)));
    }

    /** A launchable app that is not this one, recently used. */
    void installApp(String packageName, String label) throws IOException {
        long now = System.currentTimeMillis();
        // A daily usage record ending a second ago makes the package count as recently used.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 60000).setLastTimeStamp(now - 1000).build());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // A 2048-byte file stands in the package's source path, so code that measures app size
        // finds a real file.
        info.applicationInfo.publicSourceDir = new File(app.getCacheDir(), packageName + ".apk").getPath();
        try (FileOutputStream apk = new FileOutputStream(info.applicationInfo.publicSourceDir)) {
            apk.write(new byte[2048]);
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // A launcher activity with MAIN and LAUNCHER makes the package launchable; the label is
        // set on both the application and the activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
