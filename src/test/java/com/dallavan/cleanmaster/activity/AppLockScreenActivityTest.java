package com.dallavan.cleanmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.service.AppLockService;
import com.dallavan.cleanmaster.view.BackButtonAwareLayout;
import com.too.spee.dean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockScreenActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PassCodePrefs.setPasscode("1234", app);
        PackageInfo locked = new PackageInfo();
        locked.packageName = "com.example.locked";
        locked.applicationInfo = new ApplicationInfo();
        locked.applicationInfo.packageName = locked.packageName;
        shadowOf(app.getPackageManager()).installPackage(locked);
        shadowOf(app.getPackageManager()).setApplicationIcon(locked.packageName,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        AppLockService.lockedPackage = locked.packageName;
        AppLockService.unlocked = false;
    }

    private List<View> lockWindows() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = new ArrayList<>(windows.getViews());
        views.removeIf(view -> !(view instanceof BackButtonAwareLayout));
        return views;
    }

    private AppLockScreenActivity enter(String code) {
        AppLockScreenActivity activity = Robolectric.buildActivity(AppLockScreenActivity.class).setup().get();
        View lock = lockWindows().get(0);
        for (char digit : code.toCharArray()) {
            lock.findViewWithTag(digit - '0').performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    @Test
    public void rightCodeUnlocks() {
        AppLockScreenActivity activity = enter("1234");
        assertTrue(AppLockService.unlocked);
        assertTrue(activity.isFinishing());
        assertTrue(lockWindows().isEmpty());
    }

    @Test
    public void wrongCodeStaysLocked() {
        AppLockScreenActivity activity = enter("1111");
        assertFalse(AppLockService.unlocked);
        assertFalse(activity.isFinishing());
        assertEquals(1, lockWindows().size());
        assertEquals(R.drawable.s1, shadowOf(lockWindows().get(0).getBackground()).getCreatedFromResId());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void enrolledFingerprintUnlocks() {
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        PassCodePrefs.setEnableFinger(app, true);
        AppLockScreenActivity activity = Robolectric.buildActivity(AppLockScreenActivity.class).setup().get();
        fingerprints.authenticationSucceeds();
        assertTrue(AppLockService.unlocked);
        assertTrue(activity.isFinishing());
    }
}
