/*
 * Runs the same 500 ms foreground poll as AppLockService, but draws the lock UI itself as a
 * full-screen overlay window through WindowManager instead of starting an activity. When the front
 * package changes, the poll hides any overlay and clears passcodeVerified. A flagged package in
 * timeout mode 3 then gets the overlay from showLockScreen, which picks a passcode or pattern
 * controller from preferences. A correct entry records data for timeout modes 1 and 2, sets
 * passcodeVerified and removes the overlay, while Back sends the user to the home screen. Turning
 * the screen off re-arms the lock for the app already unlocked. showLockScreen and hideLockScreen
 * keep lockShown, lockLayout and currentView in step.
 */
package com.dallavan.cleanmaster.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dallavan.cleanmaster.activity.LockAppNewInstall;
import com.dallavan.cleanmaster.base.LockViewBase;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.base.PatternLockController;
import com.dallavan.cleanmaster.passcode.keypad.ButtonPadController;
import com.dallavan.cleanmaster.passcode.keypad.KeyPadController;
import com.dallavan.cleanmaster.passcode.keypad.NumberKeypadController;
import com.dallavan.cleanmaster.passcode.keypad.PassCodeViewController;
import com.dallavan.cleanmaster.passcode.keypad.PassLayoutAltView;
import com.dallavan.cleanmaster.passcode.keypad.PassLayoutView;
import com.dallavan.cleanmaster.passcode.pattern.ClassicPatternLayout;
import com.dallavan.cleanmaster.passcode.pattern.ModernPatternLayout;
import com.dallavan.cleanmaster.util.AppLockNotification;
import com.dallavan.cleanmaster.util.AppUtils;
import com.dallavan.cleanmaster.util.LockThemes;
import com.dallavan.cleanmaster.util.LogUtils;
import com.dallavan.cleanmaster.util.PaletteUtil;
import com.dallavan.cleanmaster.util.ToastUtils;
import com.dallavan.cleanmaster.view.BackButtonAwareLayout;
import com.too.spee.dean.R;

import java.io.ByteArrayOutputStream;
import java.util.List;

import locker.android.lockpattern.widget.LockPatternView;

public class AppLockServicePreLoLiPop extends Service{
    private static final int MSG_PACKAGE_ADDED = 1048581;
    private static final String LOG_TAG = "AppLockService";
    private Handler handler;
    private ScreenStateReceiver screenReceiver;
    /**
     * Shared by every overlay shown. The setup methods change its screenOrientation before
     * showLockScreen adds the window.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private String lastPackage;
    /**
     * True after a correct entry. It stays true until the front package changes, this app comes
     * forward, or the screen turns off.
     */
    public static boolean passcodeVerified;
    /**
     * Keeps showLockScreen from adding a second overlay and keeps hideLockScreen from removing a
     * view that is not attached.
     */
    private boolean lockShown;
    public static String lockedPackage;
    private  ActivityManager activityManager;
    /**
     * Both controllers are kept in fields so onDestroy can release whichever was created last;
     * every show replaces them.
     */
    private LockViewBase passcodeController;
    private PatternLockController patternController;
    private BackButtonAwareLayout lockLayout;
    /**
     * Last inflated lock body. Each show reassigns it and places it inside a freshly inflated
     * parent.
     */
    private View lockView;

    public AppLockServicePreLoLiPop() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PassCodePrefs.readFlag(getApplicationContext(), lastPackage) && !passcodeVerified){
            if (PassCodePrefs.getPatternStyle(this) == 2
                    && PassCodePrefs.getTypeKey(this) == LockThemes.PATTERN_TYPE){
                hideLockScreen();
                showLockScreen();
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "onCreate");
        handler = new Handler();
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // A TYPE_PHONE window needs overlay permission. With flags 0 the window takes focus, so
        // key events such as Back reach BackButtonAwareLayout.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                0, PixelFormat.TRANSLUCENT);
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off broadcasts are delivered only to receivers registered at runtime, as
        // this one is.
        registerReceiver(screenReceiver, filter);
        registerPackageReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "onDestroy");
        handler.removeCallbacksAndMessages(null);
        // The overlay is removed before teardown so that no window stays attached to a destroyed
        // service.
        hideLockScreen();
        if (screenReceiver != null){
            unregisterReceiver(screenReceiver);
        }
        if (packageReceiver != null){
            unregisterReceiver(packageReceiver);
        }
        if (passcodeController != null){
            passcodeController.releaseResources();
        }
        if (patternController != null){
            patternController.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Foreground mode and the poll both start only for a non-null intent; a sticky restart
        // with a null intent starts neither.
        if (intent != null){
            startForegroundNotice();
            startMonitoring();
            if (intent.getAction().equals("action_stop_notifi")) {
                stopForeground(true);
            } else if (intent.getAction().equals("action_start_notifi")){
                startForegroundNotice();
            }
        }
        return START_STICKY;
    }

    /**
     * Views are inflated with no parent because showLockScreen later adds lockView to the
     * frame_layout of a new parent.
     */
    private void setupPasscodeLayout(Drawable drawable){
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Style values 1 to 6 pick layout and controller. Any other value leaves passcodeController as
        // before, which is null on first use and then throws.
        switch (PassCodePrefs.getPasscodeStyle(this)) {
            case 1:
                currentView = layoutInflater.inflate(R.layout.core_passcode_layout_classic, null);
                passcodeController = new PassCodeViewController(currentView, true, true);
                break;
            case 2:
                currentView = layoutInflater.inflate(R.layout.core_passcode_layout, null);
                passcodeController = new KeyPadController(currentView, true, true);
                break;
            case 3:
                currentView = layoutInflater.inflate(R.layout.core_passcode_layout, null);
                passcodeController = new NumberKeypadController(currentView, true, true);
                break;
            case 4:
                currentView = layoutInflater.inflate(R.layout.core_pass_layout, null);
                passcodeController = new PassLayoutView(currentView, true, true);
                break;
            case 5:
                currentView = layoutInflater.inflate(R.layout.core_pass_layout, null);
                passcodeController = new PassLayoutAltView(currentView, true);
                break;

            case 6:
                currentView = layoutInflater.inflate(R.layout.core_love_layout, null);
                passcodeController = new ButtonPadController(currentView, true, true);
                break;
        }
        // The locked app's icon replaces the controller's own icon when both exist.
        if (passcodeController.getAppLockView() != null && drawable != null){
            passcodeController.getAppLockView().setImageDrawable(drawable);
        }
        passcodeController.setExpectedPasscode(PassCodePrefs.getPasscode(this));
        passcodeController.setListener(new LockViewBase.Callback() {
            @Override
            public void onPasscodeMatched(String passcode) {
                recordFirstApp();
                recordLastOpenTime();
                passcodeVerified = true;
                hideLockScreen();
            }

            @Override
            public void onPasscodeRejected(String passcode) {
                ToastUtils.vibrateDevice(getApplicationContext());
                ToastUtils.showWarningToast(getApplicationContext(), getString(R.string.incorrect_pass));
            }

            @Override
            public void onPasscodeChanged(String passcode) {

            }

            @Override
            public void onDigit(int length) {

            }
        });

        // Reset to portrait because an earlier modern pattern may have left the orientation
        // unspecified.
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        lockView = currentView;

    }

    /**
     * Pattern style 1 forces portrait and style 2 allows any orientation; only these two styles
     * assign a controller here.
     */
    private void setupPatternLayout(Drawable drawable){
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        switch (PassCodePrefs.getPatternStyle(this)) {
            case 1:
                currentView = layoutInflater.inflate(R.layout.core_pattern_layout_classic, null);
                patternController = new ClassicPatternLayout(currentView, true, true);

                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 2:
                currentView = layoutInflater.inflate(R.layout.core_pattern_layout_modern, null);
                patternController = new ModernPatternLayout(currentView, true, true);
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
        }
        if (patternController.getLockIcon() != null && drawable != null){
            patternController.getLockIcon().setImageDrawable(drawable);
        }
        // The stored pattern becomes the value the controller checks input against.
        patternController.setPassword(PassCodePrefs.getPattern(this));
        patternController.setListener(new PatternLockController.PatternLockListener() {
            @Override
            public void onPatternWrong(LockPatternView view) {
                ToastUtils.vibrateDevice(getApplicationContext());
                ToastUtils.showWarningToast(getApplicationContext(), getString(R.string.incorrect_pass));
            }

            @Override
            public void onPatternCorrect(LockPatternView view) {
                recordFirstApp();
                recordLastOpenTime();
                passcodeVerified = true;
                hideLockScreen();
            }
        });
        lockView = currentView;
    }

    // Polls the foreground app every 500 ms and shows or hides the lock overlay
    private  void startMonitoring(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String currentPackage = getForegroundPackage();
                if (!TextUtils.isEmpty(currentPackage)){
                    // Example: A is unlocked, the user opens this app, then returns to A.
                    // lastPackage is still A, so no change is detected, but this branch has
                    // already cleared passcodeVerified and A asks again.
                    if (currentPackage.equals(getPackageName())){
                        if (lockShown)
                            hideLockScreen();
                        passcodeVerified = false;

                    } else {
                        // Example: going from A to B hides A's overlay and clears verification
                        // before B is checked.
                        if (TextUtils.isEmpty(lastPackage) || !lastPackage.equals(currentPackage)){
                            lastPackage = currentPackage;

                            if (lockShown)
                                hideLockScreen();
                            passcodeVerified = false;
                        }
                        // As in AppLockService, only timeout mode 3 shows the lock from the poll.
                        if (PassCodePrefs.getRecentLockedTimeOut(getApplicationContext()) == 3
                                && !passcodeVerified && PassCodePrefs.readFlag(getApplicationContext(), currentPackage)){
                            lockedPackage = currentPackage;
                            // While lockShown is true this call does nothing, so repeated ticks
                            // over a locked app do not stack windows.
                            showLockScreen();
                        }
                    }
                }
                handler.postDelayed(this, 500);
            }
        });

    }

    /**
     * Back on the overlay opens the home screen and removes the lock. The app behind it stays
     * unverified, so it locks again the next time it comes to the front.
     */
    private void goHome(){
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        hideLockScreen();
    }
    /**
     * Set by the setup methods and cleared in hideLockScreen; lockView keeps the same view after a
     * hide.
     */
    View currentView =null;

    private void showLockScreen(){
        if (windowManager != null && !lockShown){
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            // A fresh parent is inflated on every show, with the style-change icon hidden.
            BackButtonAwareLayout parent = (BackButtonAwareLayout)layoutInflater.inflate(R.layout.lockscreen_layout, null);
            FrameLayout frameLayout = parent.findViewById(R.id.frame_layout);
            parent.findViewById(R.id.change_style_icon).setVisibility(View.GONE);
            ImageView imageView = parent.findViewById(R.id.ivAppLock);
            try {
                // Throws NameNotFoundException when lockedPackage is not installed. Then no
                // overlay is added and lockShown stays false, so the next poll tries again.
                Drawable drawable = getPackageManager().getApplicationIcon(lockedPackage);
                if (PassCodePrefs.getTypeKey(this) == LockThemes.PASSCODE_TYPE){
                    setupPasscodeLayout(drawable);
                } else if (PassCodePrefs.getTypeKey(this) == LockThemes.PATTERN_TYPE){
                    setupPatternLayout(drawable);
                }
                // lockShown is set before the window is added, so a nested call cannot add a
                // second window.
                if (lockView != null){
                    lockShown = true;
                    frameLayout.addView(lockView);
                    lockLayout = parent;
                    lockLayout.setBackButtonListener(() -> goHome());
                    windowManager.addView(lockLayout, layoutParams);
                    imageView.setImageDrawable(drawable);
                    // The icon is rendered to a bitmap so that, with no theme chosen, its dominant
                    // color can colour the background.
                    Bitmap bitmap = drawableToBitmap(drawable);
                    if (PassCodePrefs.getStyleTheme(this) >= 0){
                        // Theme index 0 to 11 (the wallpaper grid's position) picks from backgroundIds; none chosen
                        // (-1) uses the icon's dominant color, or the primary color without a bitmap.
                        parent.setBackground(getResources().getDrawable(backgroundIds[PassCodePrefs.getStyleTheme(this)]));
                    } else {
                        if (bitmap != null){
                            parent.setBackgroundColor(PaletteUtil.getDominantColor(bitmap, getApplicationContext()));
                        } else {
                            parent.setBackgroundResource(R.color.colorPrimary);
                        }
                    }

                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only in timeout mode 1 and never for this app. For "com.example.mail" it stores true
     * under START_FIRST_APP + "com.example.mail".
     */
    private  void recordFirstApp(){
        if (PassCodePrefs.getRecentLockedTimeOut(getApplicationContext()) == 1){
            if (!lockedPackage.equals(getPackageName())){
                String key = PassCodePrefs.START_FIRST_APP + lockedPackage;
                PassCodePrefs.setFlag(getApplicationContext(), key, true);
            }
        }
    }

    /**
     * Runs only in timeout mode 2. The stored time moves forward only when more than delay ms have
     * passed. Example: with a delay of 60000 and a stored 1,000,000, a time of 1,050,000 keeps it
     * and 1,070,000 replaces it.
     */
    private  void recordLastOpenTime(){
        long delay = PassCodePrefs.getTimeDelay(getApplicationContext());
        long oldOpenTime = PassCodePrefs.getLong(getApplicationContext(), lockedPackage + PassCodePrefs.LAST_TIME_KEY);
        long newTime = System.currentTimeMillis();
        if (PassCodePrefs.getRecentLockedTimeOut(getApplicationContext() ) == 2){
            if (!lockedPackage.equals(getPackageName())){
                if (newTime - oldOpenTime > delay){
                    PassCodePrefs.setLong(getApplicationContext(), lockedPackage + PassCodePrefs.LAST_TIME_KEY, System.currentTimeMillis());
                }
            }
        }
    }

    private  void registerPackageReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.logDebugTagged("zzzzzzzzzz",intent.getAction());
            // Same flow as in AppLockService: the installed package name goes to packageHandler in
            // a message.
            if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                Message msg = packageHandler.obtainMessage(MSG_PACKAGE_ADDED);
                final Bundle data = new Bundle();
                data.putString("PackageName",packageName);
                msg.setData(data);
                msg.sendToTarget();
            }
        }
    };

    private Handler packageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PACKAGE_ADDED){
                String packageName = msg.getData().getString("PackageName");
                // Offers locking only for packages not yet flagged, and only while the new-install
                // dialog setting is on.
                if (!PassCodePrefs.readFlag(getApplicationContext(), packageName) && PassCodePrefs.isEnableDialog(getApplicationContext())){
                    getApplicationContext().startActivity(LockAppNewInstall.createIntent(getApplicationContext()).putExtra(LockAppNewInstall.EXTRA_INSTALL_APP, packageName));
                }
            }
        }
    };

    /**
     * Screen-on is only logged. Screen-off in mode 3, while the last locked app is verified, shows
     * the overlay at once and clears verification, so waking the device over that app asks again.
     */
    private final class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.i(LOG_TAG, "Screen ON");
            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (PassCodePrefs.getRecentLockedTimeOut(getApplicationContext()) == 3 && passcodeVerified
                        && PassCodePrefs.readFlag(getApplicationContext(), lockedPackage)){
                    showLockScreen();
                    passcodeVerified = false;
                }
            }
        }
    }
    /**
     * Both lock services post their notification under the id 999.
     */
    private  void startForegroundNotice(){
        Notification notification = AppLockNotification.createAppLockNotification(getApplicationContext());
        startForeground(999, notification);
    }

    /**
     * Twelve backgrounds indexed by the stored style theme, 0 to 11.
     */
    private int[] backgroundIds = {
            R.drawable.s1,
            R.drawable.s2,
            R.drawable.s3,
            R.drawable.s4,
            R.drawable.s5,
            R.drawable.s6,
            R.drawable.s7,
            R.drawable.s8,
            R.drawable.s9,
            R.drawable.s10,
            R.drawable.s11,
            R.drawable.s12

    };

    /**
     * Draws the drawable at its intrinsic size onto an ARGB_8888 bitmap of the same size and
     * returns that bitmap.
     */
    private Bitmap drawableToBitmap(Drawable drawable){
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bitmap;
    }

    /**
     * Same lookup as in AppLockService: the last MOVE_TO_FOREGROUND package in the past 10 s, or
     * null.
     */
    public String queryForegroundPackage(UsageStatsManager usageStatsManager) {
        String currentApp = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                long time = System.currentTimeMillis();
                UsageEvents usageEvents = usageStatsManager.queryEvents(time - 10000, time);
                UsageEvents.Event event = new UsageEvents.Event();
                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        currentApp = event.getPackageName();
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return currentApp;
    }

    /**
     * Before Lollipop this reads the top activity of the most recent task; from Lollipop on it
     * reads usage events.
     */
    private String getForegroundPackage(){
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ComponentName foregroundComponent;
            foregroundComponent = activityManager.getRunningTasks(1).get(0).topActivity;
            return foregroundComponent != null ?foregroundComponent.getPackageName() : "";
        } else {
            UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            return queryForegroundPackage(usm);
        }
    }

    /**
     * Looks through every running service for the class name of AppLockService.
     */
    public static boolean isServiceRunning(Context context){
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : rs) {
            if (AppLockService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the overlay only when it is attached. Clearing lockShown lets showLockScreen build a
     * new one; lockView and the controllers are kept.
     */
    private void hideLockScreen() {
        if (windowManager != null && lockLayout != null && lockShown){
            windowManager.removeView(lockLayout);
            lockLayout = null;
            currentView = null;
            lockShown = false;
        }
    }
}
