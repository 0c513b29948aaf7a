/*
 * Runs AppLockService, and in one test its pre-Lollipop variant, against a shadowed
 * UsageStatsManager. Each check adds a move-to-foreground event for a package, gives the main
 * looper half a second, and then looks for a started lock activity or a lock overlay among the
 * window manager's views. Whether a package is locked comes from the per-package flag saved
 * through PassCodePrefs. The static unlocked field is reset before each test because, being
 * static, it keeps its value across service instances and tests.
 */
package com.dallavan.cleanmaster.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.too.spee.dean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
    private Application app;
    private ServiceController<AppLockService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppLockService.unlocked = false;
        // Each test starts the service with the "action_start_notifi" action and start id 1.
        service = Robolectric.buildService(AppLockService.class, new Intent("action_start_notifi")).create().startCommand(0, 1);
    }

    private Intent foreground(String packageName) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The event is stamped one second in the past, and the service gets 500 ms of main-looper
        // time to notice it; the method returns the next started activity, or null.
        shadowOf(usm).addEvent(packageName, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        return shadowOf(app).getNextStartedActivity();
    }

    /** The lock overlay the pre-Lollipop service has in the window, or null. */
    private View overlay() {
        // The lock overlay is recognised as the window view that contains frame_layout.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            if (v.findViewById(R.id.frame_layout) != null) return v;
        }
        return null;
    }

    @Test
    public void appNotLockedGetsNoLockScreen() {
        assertNull(foreground("com.example.free"));
    }

    @Test
    public void stoppedServiceOpensNoMoreLockScreens() {
        // The package is flagged as locked, but the service is destroyed first, so no lock screen
        // may follow.
        PassCodePrefs.saveFlag(app, "com.example.notes", true);
        service.destroy();
        assertNull(foreground("com.example.notes"));
    }

    @Test
    public void overlayLockGoesHomeOnceOnBackAndLeavesWithItsService() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).installPackage(info);
        // The package is installed and given an icon before the overlay has to show it.
        shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        PassCodePrefs.saveFlag(app, info.packageName, true);
        ServiceController<AppLockServicePreLoLiPop> preLo = Robolectric.buildService(AppLockServicePreLoLiPop.class, new Intent("action_start_notifi")).create().startCommand(0, 1);
        foreground(info.packageName);
        // Whatever the event started, including anything from the AppLockService built in setUp,
        // is cleared so the next reads see only what the back key causes.
        shadowOf(app).clearNextStartedActivities();
        View lock = overlay();
        // A full back press, down then up, must start exactly one home Intent; the second read
        // must be null.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(shadowOf(app).getNextStartedActivity());
        foreground(info.packageName);
        assertNotNull(overlay()); // the locked app is still on top: the lock comes back
        // Once the pre-Lollipop service is destroyed, a new foreground event adds no overlay.
        preLo.destroy();
        foreground(info.packageName);
        assertNull(overlay());
    }
}
