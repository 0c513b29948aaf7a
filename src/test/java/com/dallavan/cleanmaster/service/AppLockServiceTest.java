package com.dallavan.cleanmaster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dallavan.cleanmaster.activity.AppLockScreenActivity;
import com.dallavan.cleanmaster.activity.LockAppNewInstall;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.too.spee.dean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppLockService.unlocked = false;
        Robolectric.buildService(AppLockService.class, new Intent("action_start_notifi")).create().startCommand(0, 1);
    }

    private Intent foreground(String packageName) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(packageName, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void lockedAppInForegroundStartsTheLockScreen() {
        PassCodePrefs.saveFlag(app, "com.example.locked", true);
        Intent started = foreground("com.example.locked");
        assertEquals(AppLockScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.locked", AppLockService.lockedPackage);
    }

    @Test
    public void appNotLockedGetsNoLockScreen() {
        assertNull(foreground("com.example.free"));
    }

    @Test
    public void newInstallAcceptedIsLockedByTheService() {
        PassCodePrefs.setEnableDialog(true, app);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(LockAppNewInstall.class.getName(), prompt.getComponent().getClassName());
        assertTrue((prompt.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Robolectric.buildActivity(LockAppNewInstall.class, prompt).setup().get()
                .findViewById(R.id.btn_lock_new_app).performClick();
        assertEquals(1, PassCodePrefs.getKeyCount(app));
        Intent started = foreground("com.example.fresh");
        assertEquals(AppLockScreenActivity.class.getName(), started.getComponent().getClassName());
    }
}
