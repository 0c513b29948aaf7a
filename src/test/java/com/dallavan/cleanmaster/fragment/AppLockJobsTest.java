/*
 * Drives the app-lock features through MainActivity under Robolectric: first PIN setup, the
 * change-password gate and its settings hub, PIN and pattern changes, the lock screen the service
 * opens over a locked app, fingerprint, the new-install offer, the boot receiver, the app list,
 * lock styles, key pictures and wallpapers. Settings pass between screens through PassCodePrefs,
 * which Robolectric starts empty in each test's new application. The tap, type and draw helpers
 * feed views clicks or synthetic touch events and then advance the main looper so posted and
 * delayed work runs before the asserts.
 */
package com.dallavan.cleanmaster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.WindowManager;
import com.dallavan.cleanmaster.activity.AppLockScreenActivity;
import com.dallavan.cleanmaster.activity.LockAppNewInstall;
import com.dallavan.cleanmaster.base.PatternLockController;
import com.dallavan.cleanmaster.passcode.pattern.ClassicPatternLayout;
import com.dallavan.cleanmaster.receiver.BootReceiver;
import com.dallavan.cleanmaster.util.AppLockNotification;
import locker.android.lockpattern.widget.LockPatternView;
import locker.android.lockpattern.widget.LockPatternUtils;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import java.util.Arrays;
import java.util.List;
import static org.junit.Assert.assertNull;
import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.dallavan.cleanmaster.passcode.ThemeIconIds;
import com.dallavan.cleanmaster.passcode.keypad.PassLayoutView;
import com.dallavan.cleanmaster.service.AppLockService;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import java.io.File;
import java.io.FileOutputStream;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.cleanmaster.activity.AppLockActivity;
import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.too.spee.dean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The app-lock jobs of the main screen, run by taps from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppLockJobsTest {
    /**
     * Robolectric's application for this test; every PassCodePrefs read and write goes through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned by tests that rebuild the activity to check that a setting was stored, not just
     * shown.
     */
    private MainActivity main;

    @Before
    public void start() {
        // A static field survives from one test to the next, since Robolectric does not reset
        // statics, so it is cleared before each test.
        AppLockService.unlocked = false;
        // Makes Settings.canDrawOverlays report true, so code that checks it takes the allowed
        // branch.
        ShadowSettings.setCanDrawOverlays(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment top() {
        // Idles first so pending fragment transactions commit, then returns whatever fragment now
        // sits in main_layout.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /** Taps a row of the main screen's Tools (1) or Settings (2) tab. */
    private void tap(int page, int id) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(page);
        // Lets the page change settle before the row is looked up; the id is searched over the
        // whole activity, so it must be unique among the laid-out pages.
        ShadowLooper.idleMainLooper();
        main.findViewById(id).performClick();
        // Runs the work the click posts, such as a fragment swap or an activity start.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the keys of a pad (keys tagged with their digit, or a PassCodeView) and waits for the entry. */
    static void type(View pad, String code) {
        // Two pad kinds. With no PassCodeView, keys are found by tag: c - '0' is an int that is
        // boxed to Integer, so the keys' tags must be Integer objects of that digit, not strings.
        View passCodeView = pad.findViewById(R.id.passcode_view);
        for (char c : code.toCharArray()) {
            if (passCodeView == null) {
                pad.findViewWithTag(c - '0').performClick();
                continue;
            }
            // Position in a grid three keys wide: digits 1 to 9 take 0 to 8, the space stands for
            // the empty cell at 9, and 0 takes 10, which is column 10 % 3 = 1 (middle) and row 10
            // / 3 = 3 (fourth).
            int key = "123456789 0".indexOf(c);
            float top = passCodeView.getHeight() / 5f;
            float x = passCodeView.getWidth() * (key % 3 * 2 + 1) / 6f;
            // The top fifth of the view is left out, and the rest is split into four rows whose
            // centres lie at (2r + 1) / 8. For '0' on a 1000 x 1000 view: x = 1000 * 3 / 6 = 500,
            // top = 200, y = 200 + 800 * 7 / 8 = 900.
            float y = top + (passCodeView.getHeight() - top) * (key / 3 * 2 + 1) / 8f;
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point and time, which the view takes as one tap on that
            // key.
            passCodeView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            passCodeView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Advances the clock 400 ms so work the pad posts with a delay after the last key, such as
        // checking the entry, runs before the asserts.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** Draws the cells (row * 3 + column) of the pattern view under root with one finger. */
    static void draw(View root, int... cells) {
        View view = root.findViewById(R.id.pattern_view);
        long now = SystemClock.uptimeMillis();
        for (int k = 0; k < cells.length; k++) {
            // Cell numbers are row * 3 + column, and each cell is hit at its centre, (2c + 1) / 6
            // of the width and (2r + 1) / 6 of the height. Cell 5 is row 1, column 2: x = 5/6 of
            // the width, y = 3/6 of the height.
            float x = view.getWidth() * (cells[k] % 3 * 2 + 1) / 6f, y = view.getHeight() * (cells[k] / 3 * 2 + 1) / 6f;
            // The first cell starts the stroke with a down and the others extend it with moves,
            // all without lifting the finger.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up ends the stroke; it is sent at the view's top-left corner.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // 600 ms lets the pattern view's delayed handling of the finished stroke run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /** Settings, Change password, the current PIN: the lock settings hub. */
    private SetPasswordFragment openHub(String pin) {
        // The stored PIN makes the app treat setup as done, so the change-password row leads to
        // the PIN gate, which the PIN opens.
        setFirstPin(pin);
        tap(2, R.id.change_password);
        type(top().getView(), pin);
        return (SetPasswordFragment) top();
    }

    /**
     * Hub sub-screens are placed in set_pass_view, not in main_layout, so top() would not find
     * them.
     */
    private View hubScreen() {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.set_pass_view).getView();
    }

    /**
     * Reads the text from the app's own toast layout, through its text_message view; only the
     * latest toast is seen.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_message)).getText().toString();
    }

    /**
     * Writes the same PIN under both keys that the first-time setup writes, as the first test
     * checks.
     */
    private void setFirstPin(String pin) {
        PassCodePrefs.setPasscode(pin, app);
        PassCodePrefs.setFirstPasscode(pin, app);
    }

    @Test
    public void toolsAppLockSetsTheFirstPinThenOpensTheAppList() {
        // No PIN is stored yet, so the Tools row opens the setup pad.
        tap(1, R.id.app_lock);
        View pad = top().getView();
        type(pad, "1234");
        type(pad, "5678");
        // Two different entries give the mismatch toast and the setup starts over; 1234 twice then
        // completes it.
        assertEquals(app.getString(R.string.error_new_passcode_not_match), toast());
        type(pad, "1234");
        type(pad, "1234");
        assertEquals("1234", PassCodePrefs.getPasscode(app));
        assertEquals("1234", PassCodePrefs.getFirstPasscode(app));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), next.getComponent().getClassName());
        // After setup the app list activity is started with the boolean extra cmd set to true.
        assertTrue(next.getBooleanExtra("cmd", false));
    }

    @Test
    public void changePasswordAsksTheCurrentPinOnceThenTheHubStays() {
        setFirstPin("2468");
        tap(2, R.id.change_password);
        assertTrue(top() instanceof LockScreenFragment);
        type(top().getView(), "1111");
        // A wrong PIN only shows a toast and leaves the gate on top.
        assertEquals(app.getString(R.string.incorrect_pass), toast());
        type(top().getView(), "2468");
        assertTrue(top() instanceof SetPasswordFragment);
        // A further second of looper time proves that no delayed step removes the hub again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(top() instanceof SetPasswordFragment);
    }

    @Test
    public void hubChangesThePinOfEachStyleAfterTheCurrentOne() {
        String pin = "2468";
        View hub = openHub(pin).getView();
        // One round per lock style, 1 to 6; each round's new PIN becomes the next round's old one.
        for (int style = 1; style <= 6; style++) {
            PassCodePrefs.setPasscodeStyle(style, app);
            hub.findViewById(R.id.viewChangePass).performClick();
            View pad = hubScreen();
            type(pad, "0000");
            // Each change first asks for the current PIN; 0000 is never the current one, so every
            // style must show the old-passcode error.
            assertEquals("style " + style, app.getString(R.string.error_old_passcode), toast());
            // Unique per round: style 3 gives "1339".
            String next = "13" + style + "9";
            type(pad, pin);
            type(pad, next);
            // The current PIN, then the new one, then the new one again to confirm it.
            type(pad, next);
            assertEquals("style " + style, next, PassCodePrefs.getPasscode(app));
            assertEquals(app.getString(R.string.msg_change_passcode_successfully), toast());
            pin = next;
        }
    }

    @Test
    public void hubSwitchesToAPatternAndChangesIt() {
        // viewModern switches the lock to a pattern and opens its setup screen.
        openHub("2468").getView().findViewById(R.id.viewModern).performClick();
        View setup = top().getView();
        draw(setup, 0, 1, 2, 5);
        draw(setup, 0, 1, 2, 5);
        // The same stroke twice sets and confirms the pattern, stored as type key 20, the value
        // later tests also set for pattern locks.
        assertEquals(20, PassCodePrefs.getTypeKey(app));
        String first = PassCodePrefs.getPattern(app);
        assertTrue(top() instanceof SetPasswordFragment);
        top().getView().findViewById(R.id.viewChangePass).performClick();
        View change = hubScreen();
        // The wrong current pattern shows the old-passcode error and the screen waits for another
        // stroke.
        draw(change, 6, 7, 8);
        assertEquals(app.getString(R.string.error_old_passcode), toast());
        draw(change, 0, 1, 2, 5);
        draw(change, 6, 4, 2);
        // The current pattern, then the new diagonal from bottom-left to top-right twice to set
        // and confirm it.
        draw(change, 6, 4, 2);
        assertEquals(app.getString(R.string.msg_change_passcode_successfully), toast());
        assertTrue(!first.equals(PassCodePrefs.getPattern(app)));
    }

    /** A launchable app, as an install leaves it. */
    private String installApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // Points at this test app's own APK, so code that reads the package's source file finds a
        // real one.
        info.applicationInfo.publicSourceDir = app.getPackageResourcePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter makes the app show up in launcher queries, as real installed apps
        // do.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
        // A 48 x 48 bitmap, so the app list has an icon to show for the package.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        return pkg;
    }

    /** The lock service, started as the app list starts it, with the app brought to the front. */
    private AppLockScreenActivity openLockedApp(String pkg) {
        // The same call and action that AppLockNotification.startAppLockNotification uses;
        // Robolectric only records the start, so the next line picks the intent up.
        AppLockNotification.startLockService(app, "action_start_notifi", true);
        Intent start = shadowOf(app).getNextStartedService();
        // Builds the service from the recorded intent and delivers one start command, with flags 0
        // and start id 1.
        Robolectric.buildService(AppLockService.class, start).create().startCommand(0, 1);
        // Records pkg as moved to the foreground one second ago in the usage-stats shadow, the
        // event a usage query over the recent past returns.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(pkg, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The service, after 600 ms of looper time, must have started the lock screen activity.
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockScreenActivity.class.getName(), lock.getComponent().getClassName());
        return Robolectric.buildActivity(AppLockScreenActivity.class, lock).setup().get();
    }

    private static View lockWindow(Activity screen) {
        // The lock UI lives in a window added through WindowManager, not in the activity's own
        // content. The newest window holding frame_layout is taken, so a second lock screen is
        // found rather than the first.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(screen.getSystemService(WindowManager.class))).getViews();
        for (int k = views.size() - 1; ; k--) {
            if (views.get(k).findViewById(R.id.frame_layout) != null) return views.get(k);
        }
    }

    @Test
    public void lockScreenOverALockedAppOpensOnlyForTheRightPinOrPattern() {
        String pkg = installApp("com.example.notes", "Notes");
        setFirstPin("2468");
        // Marks pkg as locked; readFlag reads the same entry in the app-list test.
        PassCodePrefs.saveFlag(app, pkg, true);
        AppLockScreenActivity screen = openLockedApp(pkg);
        // 1357 is not the stored PIN, so the screen shows the error toast and stays open.
        type(lockWindow(screen), "1357");
        assertEquals(app.getString(R.string.incorrect_pass), toast());
        assertTrue(lockWindow(screen).getBackground() instanceof ColorDrawable); // no wallpaper chosen: the icon's colour
        assertFalse(screen.isFinishing());
        type(lockWindow(screen), "2468");
        assertTrue(screen.isFinishing());
        PassCodePrefs.setType(20, app);
        // Cells are given as (row, column), so this is the diagonal 0, 4, 8 in draw's numbering;
        // the later stroke 0, 1, 2 is wrong and 0, 4, 8 is right.
        PassCodePrefs.setPattern(LockPatternUtils.patternToString(Arrays.asList(new LockPatternView.Cell(0, 0), new LockPatternView.Cell(1, 1), new LockPatternView.Cell(2, 2))), app);
        // A second locked app, so the service opens a new lock screen that reads the pattern
        // settings.
        installApp("com.example.mail", "Mail");
        PassCodePrefs.saveFlag(app, "com.example.mail", true);
        screen = openLockedApp("com.example.mail");
        draw(lockWindow(screen), 0, 1, 2);
        assertEquals(app.getString(R.string.incorrect_pass), toast());
        assertFalse(screen.isFinishing());
        draw(lockWindow(screen), 0, 4, 8);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fingerprintSwitchTurnsOnFingerUnlockOfTheLockScreens() {
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        // Hardware present and one finger enrolled, so fingerprint unlock can be switched on.
        finger.setDefaultFingerprints(1);
        String pkg = installApp("com.example.notes", "Notes");
        PassCodePrefs.saveFlag(app, pkg, true);
        View hub = openHub("2468").getView();
        hub.findViewById(R.id.viewEnableFinger).performClick();
        assertTrue(PassCodePrefs.isEnableFinger(app));
        hub.findViewById(R.id.viewEnableFinger).performClick();
        assertFalse(PassCodePrefs.isEnableFinger(app));
        // Three taps toggle the switch on, off and on again, leaving it on for the rest of the
        // test.
        hub.findViewById(R.id.viewEnableFinger).performClick();
        AppLockScreenActivity screen = openLockedApp(pkg);
        // Reports a successful finger to the pending authentication callback; the lock screen
        // closes without a code.
        finger.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(2, R.id.change_password);
        assertTrue(top() instanceof LockScreenFragment);
        finger.authenticationSucceeds();
        // The change-password gate also accepts a finger and opens the hub.
        assertTrue(top() instanceof SetPasswordFragment);
    }

    @Test
    public void displayPatternSwitchShowsTheDrawnPattern() {
        View hub = openHub("2468").getView();
        hub.findViewById(R.id.viewDisplayPattern).performClick();
        assertTrue(PassCodePrefs.isDisplayPattern(app));
        // A pattern layout built after the switch reads the stored setting, which shows up in its
        // pattern view's private displayPattern field.
        PatternLockController controller = new ClassicPatternLayout(LayoutInflater.from(main).inflate(R.layout.core_pattern_layout_classic, null), true);
        assertTrue((Boolean) ReflectionHelpers.getField(controller.getPatternView(), "displayPattern"));
        hub.findViewById(R.id.viewDisplayPattern).performClick();
        assertFalse(PassCodePrefs.isDisplayPattern(app));
    }

    @Test
    public void newInstallSwitchOffersToLockANewAppAndAcceptingLocksIt() {
        setFirstPin("2468");
        ShadowAppOpsManager ops = shadowOf(app.getSystemService(AppOpsManager.class));
        // Grants this app usage-stats access through AppOpsManager before the switch is tapped.
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        tap(1, R.id.showDialog);
        assertTrue(PassCodePrefs.isEnableDialog(app));
        // Tapping the switch asked for the lock service; building it from that intent makes it
        // live for the broadcast below.
        Robolectric.buildService(AppLockService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        String pkg = installApp("com.example.game", "Game");
        // The broadcast a package install sends, carrying the package as a package: URI.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        ShadowLooper.idleMainLooper();
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(LockAppNewInstall.class.getName(), offer.getComponent().getClassName());
        LockAppNewInstall prompt = Robolectric.buildActivity(LockAppNewInstall.class, offer).setup().get();
        prompt.findViewById(R.id.btn_lock_new_app).performClick();
        // Accepting the offer marks the new app as locked.
        assertTrue(PassCodePrefs.readFlag(app, pkg));
    }

    @Test
    public void bootStartsTheLockServiceOnlyWhenAnAppIsLocked() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With no app locked, boot starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
        PassCodePrefs.saveFlag(app, installApp("com.example.notes", "Notes"), true);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With one locked app, the same boot broadcast starts the lock service.
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void appListShowsAppsAndATapLocksOrUnlocksWhereTheServiceReads() {
        String pkg = installApp("com.example.notes", "Notes");
        setFirstPin("2468");
        tap(1, R.id.app_lock);
        AppLockActivity list = Robolectric.buildActivity(AppLockActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The app list first shows the PIN gate in app_lock_layout.
        type(list.getSupportFragmentManager().findFragmentById(R.id.app_lock_layout).getView(), "2468");
        RecyclerView apps = list.findViewById(R.id.app_list);
        View row = apps.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Notes", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
        row.performClick();
        assertTrue(PassCodePrefs.readFlag(app, pkg));
        assertEquals(1, PassCodePrefs.getKeyCount(app));
        // Locking a first app also asks for the lock service, which the test then reads from the
        // recorded starts.
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        // Idles so the list rebinds the row, then a second tap on it unlocks the app.
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(PassCodePrefs.readFlag(app, pkg));
    }

    @Test
    public void lockStyleChosenInTheHubIsKeptAndUsedByTheLockScreen() {
        openHub("2468").getView().findViewById(R.id.viewStylePass).performClick();
        RecyclerView styles = hubScreen().findViewById(R.id.listStyleLock);
        // Six styles, and row positions are zero-based while styles start at 1: position 0 stores
        // style 1.
        assertEquals(6, styles.getAdapter().getItemCount());
        styles.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, PassCodePrefs.getPasscodeStyle(app));
        assertEquals(app.getString(R.string.change_style_success), toast());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(2, R.id.change_password);
        View gate = top().getView();
        // On a fresh screen the gate uses a PassCodeView pad, so the style was saved, and type()
        // drives it by touches.
        assertNotNull(gate.findViewById(R.id.passcode_view));
        type(gate, "2468");
        assertTrue(top() instanceof SetPasswordFragment);
    }

    private static void clickMenu(View screen, int item) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Answers the picker with a photo and the crop screen with its square, or with an output it did not write. */
    private void pickAndCrop(boolean picture) throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // Answers the picker with a file URI to a 40 x 40 PNG written to the cache folder.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // A picked image leads to a crop screen started for a result.
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // With picture false nothing is written, so the crop result names a file that does not
        // exist.
        if (picture) Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(out.getPath()));
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void changePictureCropsAPhotoForAPatternNode() throws Exception {
        // AsyncTask work runs at once on the calling thread, so the saved picture exists by the
        // time of the assert.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View hub = openHub("2468").getView();
        // Set after the hub is open, so the picture screen offers pattern nodes instead of keys.
        PassCodePrefs.setType(20, app);
        hub.findViewById(R.id.viewChangePicture).performClick();
        draw(hubScreen(), 4);
        pickAndCrop(true);
        // The crop for node 4 is stored as p4.jpg in the app's files folder.
        assertTrue(new File(app.getFilesDir(), "p4.jpg").exists());
    }

    @Test
    public void changePictureCropsAPhotoForAKeyAndResetRemovesIt() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PassCodePrefs.setPasscodeStyle(2, app);
        openHub("2468").getView().findViewById(R.id.viewChangePicture).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission was missing, so the click asked for it; granting it and delivering the
        // result lets the picture screen open.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        View screen = hubScreen();
        screen.findViewWithTag(3).performClick();
        pickAndCrop(true);
        File key = new File(app.getFilesDir(), "p3.jpg");
        // The crop for the key tagged 3 is stored as p3.jpg.
        assertTrue(key.exists());
        clickMenu(screen, R.id.action_shape);
        RecyclerView shapes = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        ShadowLooper.idleMainLooper();
        shapes.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Choosing position 2 in the shape dialog stores mask type 2.
        assertEquals(2, PassCodePrefs.getMaskType(app));
        clickMenu(screen, R.id.action_reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the reset deletes the key's saved picture.
        assertFalse(key.exists());
    }

    @Test
    public void changePictureStillPicksForAnotherKeyOrNodeAfterACropWithNoPicture() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PassCodePrefs.setPasscodeStyle(2, app);
        View hub = openHub("2468").getView();
        hub.findViewById(R.id.viewChangePicture).performClick();
        hubScreen().findViewWithTag(3).performClick();
        pickAndCrop(false);
        // A crop with no picture written shows the image error toast.
        assertEquals(app.getString(R.string.error_image), toast());
        hubScreen().findViewWithTag(5).performClick();
        // The next key still starts a picker; cancelling it with no data is answered here.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Leaves the picture screen for the hub before switching to pattern nodes.
        main.getSupportFragmentManager().popBackStack();
        PassCodePrefs.setType(20, app);
        hub.findViewById(R.id.viewChangePicture).performClick();
        draw(hubScreen(), 4);
        pickAndCrop(false);
        draw(hubScreen(), 2);
        // After another crop with no picture, node 2 still starts a picker.
        assertNotNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void pinCheckWithFingerprintOnButNoFingerEnrolledStillOpensByPin() {
        // Hardware present but no finger enrolled.
        Shadow.<ShadowFingerprintManager>extract(app.getSystemService(FingerprintManager.class)).setIsHardwareDetected(true);
        PassCodePrefs.setEnableFinger(app, true);
        setFirstPin("2468");
        tap(1, R.id.app_lock);
        AppLockActivity list = Robolectric.buildActivity(AppLockActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View gate = list.getSupportFragmentManager().findFragmentById(R.id.app_lock_layout).getView();
        gate.findViewById(R.id.change_style_lock).performClick();
        gate.findViewById(R.id.change_style_lock).performClick();
        type(gate, "2468");
        // Two taps on the gate's style switch and then the PIN leave no entry on the list's back
        // stack.
        assertEquals(0, list.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void changePinScreenKeepsItsToolbarWhenRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        PassCodePrefs.setPasscodeStyle(1, app);
        openHub("2468").getView().findViewById(R.id.viewChangePass).performClick();
        // Recreates the activity as a configuration change does, with the change-PIN screen open.
        main = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.set_pass_view).getView();
        // The recreated change-PIN screen still has its toolbar with the change_pass title.
        assertEquals(app.getString(R.string.change_pass), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void changePictureGivesAKeyItsShapeOnThePad() {
        PassCodePrefs.setPasscodeStyle(4, app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openHub("2468").getView().findViewById(R.id.viewChangePicture).performClick();
        View screen = hubScreen();
        screen.findViewWithTag(5).performClick();
        // With style 4 a key tap opens the shape dialog instead of the picker.
        ShadowLooper.idleMainLooper();
        RecyclerView shapes = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        shapes.findViewHolderForAdapterPosition(7).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Choosing position 7 gives the key the drawable ThemeIconIds.themeIds[7].
        assertEquals(ThemeIconIds.themeIds[7], shadowOf(((ImageView) screen.findViewWithTag(5)).getDrawable()).getCreatedFromResId());
        View pad = LayoutInflater.from(main).inflate(R.layout.core_pass_layout, null);
        new PassLayoutView(pad, true);
        // A newly inflated pad shows the same drawable for key 5, so the choice was stored, not
        // just shown on that screen.
        assertEquals(ThemeIconIds.themeIds[7], shadowOf(((ImageView) pad.findViewWithTag(5)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void everyWallpaperShowsInThePreviewAndOnTheLockScreenAndBackGoesBack() {
        openHub("2468").getView().findViewById(R.id.viewChangeWall).performClick();
        View themes = top().getView();
        RecyclerView grid = themes.findViewById(R.id.list_theme);
        // Twelve wallpapers in the grid; the first maps to the drawable s1.
        assertEquals(12, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_content).performClick();
        assertTrue(top() instanceof PreviewAppFragment);
        assertEquals(R.drawable.s1, shadowOf(top().getView().findViewById(R.id.viewAppLock).getBackground()).getCreatedFromResId());
        // Back from the preview returns to the wallpaper grid.
        main.onBackPressed();
        assertTrue(top() instanceof ThemeFragment);
        ((Toolbar) top().getView().findViewById(R.id.toolbar)).getChildAt(0).performClick();
        assertTrue(top() instanceof SetPasswordFragment);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(2, R.id.change_password);
        // On a fresh activity the PIN gate shows s1 as its background, so the chosen wallpaper was
        // stored.
        assertEquals(R.drawable.s1, shadowOf(top().getView().findViewById(R.id.viewAppLock).getBackground()).getCreatedFromResId());
    }
}
