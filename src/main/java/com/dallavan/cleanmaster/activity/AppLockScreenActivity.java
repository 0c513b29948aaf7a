/*
 * Shows a full-screen lock over the app named by AppLockService.lockedPackage, as a WindowManager
 * overlay rather than through setContentView. onCreate sets up the window parameters, a static
 * handler and the fingerprint state, then calls showLockScreen. That method inflates the frame,
 * lets setupPasscode or setupPattern build the unlock view from stored preferences, stacks a
 * fingerprint pane over it and adds the overlay. A passcode match, a correct pattern or a
 * fingerprint success each run markFirstStart, recordLastUnlockTime, set AppLockService.unlocked
 * and call dismissLock. dismissLock removes the overlay and finishes the activity. Back goes to
 * the home screen and also dismisses.
 */
package com.dallavan.cleanmaster.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.dallavan.cleanmaster.base.LockViewBase;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.base.PatternLockController;
import com.dallavan.cleanmaster.fingerprint.FingerprintSupport;
import com.dallavan.cleanmaster.fingerprint.FingerprintApi;
import com.dallavan.cleanmaster.fingerprint.FingerprintHelper;
import com.dallavan.cleanmaster.fingerprint.FingerprintListener;
import com.dallavan.cleanmaster.passcode.keypad.ButtonPadController;
import com.dallavan.cleanmaster.passcode.keypad.KeyPadController;
import com.dallavan.cleanmaster.passcode.keypad.NumberKeypadController;
import com.dallavan.cleanmaster.passcode.keypad.PassCodeViewController;
import com.dallavan.cleanmaster.passcode.keypad.PassLayoutAltView;
import com.dallavan.cleanmaster.passcode.keypad.PassLayoutView;
import com.dallavan.cleanmaster.passcode.pattern.ClassicPatternLayout;
import com.dallavan.cleanmaster.passcode.pattern.ModernPatternLayout;
import com.dallavan.cleanmaster.service.AppLockService;
import com.dallavan.cleanmaster.util.AppUtils;
import com.dallavan.cleanmaster.util.LockThemes;
import com.dallavan.cleanmaster.util.LogUtils;
import com.dallavan.cleanmaster.util.PaletteUtil;
import com.dallavan.cleanmaster.util.ToastUtils;
import com.dallavan.cleanmaster.view.BackButtonAwareLayout;
import com.dallavan.cleanmaster.view.SwirlView;
import com.dallavan.cleanmaster.view.SwirlView.SwirlState;
import com.too.spee.dean.R;

import java.io.ByteArrayOutputStream;

import locker.android.lockpattern.widget.LockPatternView;

public class AppLockScreenActivity extends Activity implements FingerprintListener {
    /**
     * The only message code lockHandler handles; sending it removes the overlay through
     * dismissLock.
     */
    public static final int MSG_HIDE_LOCK = 11;
    /**
     * Static so that other components can post MSG_HIDE_LOCK. It is set in onCreate and nulled in
     * onDestroy, so senders must check it for null.
     */
    public static Handler lockHandler = null;
    /**
     * Set by a lockout error and never cleared while this activity lives; it stops the delayed
     * reset after an unrecognised finger from overwriting the lockout message.
     */
    private boolean tooManyAttempts;
    /**
     * Guards both ways: showLockScreen will not add the overlay twice, and dismissLock only calls
     * removeView after the overlay was added.
     */
    private boolean lockShown;
    private BackButtonAwareLayout lockLayout;
    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private PatternLockController patternController;
    private FingerprintHelper fingerprintHelper;
    private SwirlView fingerprintIcon;
    private TextView statusText;
    private TextView countDownText;
    /**
     * fingerprintAvailable comes from the device support check. fingerprintEnabled means
     * fingerprints are enrolled, checked through the native or compat API.
     */
    private boolean fingerprintEnabled, fingerprintAvailable;
    private LockViewBase passcodeController;
    private View passcodeView;
    /**
     * slideView is the fingerprint pane and passcodeView is the passcode or pattern layout.
     * showLockScreen and the toggle keep at most one of them visible.
     */
    private View slideView;
    /**
     * Indexed directly by the style-theme preference (the wallpaper grid's position, 0 to 11); 12
     * or more would go out of bounds.
     */
    private int[] backgroundIds = {
            R.drawable.s1, R.drawable.s2, R.drawable.s3,
            R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7,
            R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11,
            R.drawable.s12
    };
    /**
     * After setup this is the same view as passcodeView; dismissLock clears it.
     */
    RelativeLayout passcodeLayout = null;

    /**
     * Only when the recent-locked-timeout setting is 1, and never for this app's own package, it
     * sets a flag keyed by START_FIRST_APP followed by the locked package name.
     */
    private void markFirstStart() {
        if (PassCodePrefs.getRecentLockedTimeOut(getApplicationContext()) == 1) {
            if (!AppLockService.lockedPackage.equals(getPackageName())) {
                String key = PassCodePrefs.START_FIRST_APP + AppLockService.lockedPackage;
                PassCodePrefs.setFlag(getApplicationContext(), key, true);
            }
        }
    }

    /**
     * Used in timeout mode 2: the stored time is replaced only once more than delayTime has passed
     * since it. Example with a delay of 60000: a stored time of 0 is replaced by now. A second
     * unlock 30000 later fails 30000 > 60000, so the earlier time is kept.
     */
    private void recordLastUnlockTime() {
        long delayTime = PassCodePrefs.getTimeDelay(getApplicationContext());
        long timeLast = PassCodePrefs.getLong(getApplicationContext(),
                AppLockService.lockedPackage + PassCodePrefs.LAST_TIME_KEY);
        long timeNow = System.currentTimeMillis();

        if (PassCodePrefs.getRecentLockedTimeOut(getApplicationContext()) == 2) {
            if (!AppLockService.lockedPackage.equals(getPackageName())
                    && timeNow - timeLast > delayTime) {
                // Ghi lại time: đã mở lần đầu
                PassCodePrefs.setLong(getApplicationContext(),
                        AppLockService.lockedPackage + PassCodePrefs.LAST_TIME_KEY,
                        System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onFingerprintNotSupported() {
        ToastUtils.showWarningToast(AppLockScreenActivity.this, R.string.device_not_sp);
    }

    @Override
    public void onFingerprintNotRegistered() {
        ToastUtils.showWarningToast(AppLockScreenActivity.this, R.string.not_registered);
    }

    /**
     * Back does not return to the locked app; it brings up the launcher in a new task and then
     * removes the overlay.
     */
    @Override
    public void onBackPressed() {
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
        dismissLock();
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Apps targeting Android O or later must use TYPE_APPLICATION_OVERLAY for windows drawn
        // over other apps; TYPE_PHONE is kept for older releases.
        final int lockType =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY
                        : LayoutParams.TYPE_PHONE;
        // The lines below overwrite width, height, format and flags, so only the window type
        // passed here takes effect.
        layoutParams = new LayoutParams(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN, lockType, LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Replaces the TRANSLUCENT format given to the constructor.
        layoutParams.format = PixelFormat.OPAQUE;
        // Replaces the constructor's FLAG_NOT_FOCUSABLE with the flags built by AppUtils.
        layoutParams.flags = AppUtils.getLockWindowFlags(this);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Created on the main thread, so dismissLock runs on the same thread that added the
        // overlay.
        lockHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Hide pattern and dismiss lock screen
                    case MSG_HIDE_LOCK:
                        dismissLock();
                        break;
                }
            }
        };

        fingerprintAvailable = FingerprintSupport.isFingerprintSupported(this);
        if (FingerprintApi.hasNativeFingerprintApi()) {
            fingerprintEnabled = FingerprintSupport.isFingerprintEnabled(this);
        } else {
            fingerprintEnabled =  FingerprintManagerCompat.from(this).hasEnrolledFingerprints();
        }

        // When fingerprints are not supported, fingerprintHelper stays null.
        if (fingerprintAvailable)
        fingerprintHelper = FingerprintHelper.newInstance(this, this);

        // Runs after the handler and fingerprint fields are set, because it reads
        // fingerprintEnabled and may start listening at once.
        showLockScreen();
    }

    @Override
    protected void onDestroy() {
        // Drops the static reference so senders stop reaching a destroyed activity;
        // passcodeController exists only when the passcode path ran.
        lockHandler = null;
        if (passcodeController != null)
            passcodeController.releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Releases the sensor while the activity is in the background; onResume starts listening
        // again.
        if (fingerprintAvailable) {
            fingerprintHelper.stopListening();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Listening stops on pause and restarts on every resume while fingerprint is enabled both
        // on the device and in the app's settings, and its pane is shown.
        if (fingerprintEnabled) {
            // slideView is assigned at the start of showLockScreen, so it is set by the first
            // onResume.
            if (PassCodePrefs.isEnableFinger(this) && slideView.getVisibility() == View.VISIBLE) {
                fingerprintHelper.startListening();
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Chooses the layout and controller from the stored passcode style. 1 is classic, 2 is keypad,
     * 3 is number keypad, 4 and 5 are two pass layouts, and 6 is the button pad. Styles 2 and 3
     * share core_passcode_layout, and 4 and 5 share core_pass_layout. The code after the switch
     * expects a style from 1 to 6.
     */
    private void setupPasscode(Drawable lockedAppDrawable) {
        LayoutInflater inflater = LayoutInflater.from(this);
        int type = PassCodePrefs.getPasscodeStyle(this);

        switch (type) {
            case 3:
                passcodeLayout = (RelativeLayout)
                        inflater.inflate(R.layout.core_passcode_layout, null);
                passcodeController = new NumberKeypadController(
                        passcodeLayout, true, true);
                break;
            case 6:
                passcodeLayout = (RelativeLayout)
                        inflater.inflate(R.layout.core_love_layout, null);
                passcodeController = new ButtonPadController(passcodeLayout, true,
                        true);
                break;
            case 1:
                passcodeLayout = (RelativeLayout)
                        inflater.inflate(R.layout.core_passcode_layout_classic, null);
                passcodeController = new PassCodeViewController(passcodeLayout,
                        true, true);
                break;
            case 2:
                passcodeLayout = (RelativeLayout)
                        inflater.inflate(R.layout.core_passcode_layout, null);
                passcodeController = new KeyPadController(passcodeLayout, true,
                        true);
                break;
            case 4:
                passcodeLayout = (RelativeLayout)
                        inflater.inflate(R.layout.core_pass_layout, null);
                passcodeController = new PassLayoutView(passcodeLayout, true,
                        true);
                break;
            case 5:
                passcodeLayout = (RelativeLayout)
                        inflater.inflate(R.layout.core_pass_layout, null);
                passcodeController = new PassLayoutAltView(passcodeLayout, true);
                break;
        }

        // The app icon is set only when the chosen layout has an icon view and an icon was found.
        if (passcodeController.getAppLockView() != null && lockedAppDrawable != null)
            passcodeController.getAppLockView().setImageDrawable(lockedAppDrawable);

        // The stored passcode is read once. The controller compares each input with it and reports
        // through the callback below.
        passcodeController.setExpectedPasscode(PassCodePrefs.getPasscode(this));
        passcodeController.setListener(new LockViewBase.Callback() {
            @Override
            public void onDigit(int digit) {
            }

            @Override
            public void onPasscodeChanged(String passcode) {

            }

            @Override
            public void onPasscodeRejected(String currentInput) {
                // A wrong code only vibrates and shows a toast; no attempts are counted here.
                ToastUtils.vibrateDevice(getApplicationContext());
                ToastUtils.showWarningToast(getApplicationContext(),
                        getString(R.string.incorrect_pass));
            }

            @Override
            public void onPasscodeMatched(String passcode) {
                // Runs before dismissLock while AppLockService.lockedPackage still names the app
                // being opened. setOpenPackage still runs after finishAffinity, because finishing
                // does not stop the current call.
                markFirstStart();
                recordLastUnlockTime();
                AppLockService.unlocked = true;
                dismissLock();
                PassCodePrefs.setOpenPackage(AppLockService.lockedPackage,
                        AppLockScreenActivity.this);
            }
        });

        // The overlay is added later in showLockScreen, so this orientation is in effect when the
        // window appears.
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        passcodeView = passcodeLayout;
    }

    /**
     * Builds the overlay once. It inflates the frame and fingerprint pane, builds the unlock view,
     * decides which pane is visible, wires the toggle and back key, adds the window, then sets the
     * background. If the locked package is not found, the exception is logged and nothing is
     * shown.
     */
    private void showLockScreen() {
        LogUtils.logDebugTagged("XXXXXXXX", "openLock");
        LayoutInflater inflater = LayoutInflater.from(this);
        BackButtonAwareLayout appLockView =
                (BackButtonAwareLayout) inflater.inflate(R.layout.lockscreen_layout, null);
        FrameLayout frameLayout = appLockView.findViewById(R.id.frame_layout);
        slideView = inflater.inflate(R.layout.slide_to_unlock, null);
        statusText = slideView.findViewById(R.id.text_unlock);
        countDownText =  slideView.findViewById(R.id.count_down_view);
        // The countdown text starts empty.
        countDownText.setText(null);

        ImageView appLockImage = appLockView.findViewById(R.id.ivAppLock);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Looked up only on API 21 and above; on older releases fingerprintIcon stays null.
            fingerprintIcon = slideView.findViewById(R.id.icon_finger);
            fingerprintIcon.setState(SwirlState.ON);
        }

        final ImageView changeStyleIcon = appLockView.findViewById(R.id.change_style_icon);

        // The switch icon appears only when fingerprints are enrolled and the app setting allows
        // them. It starts as the dialpad icon because the fingerprint pane is shown first in that
        // case.
        if (fingerprintEnabled && PassCodePrefs.isEnableFinger(this)) {
            changeStyleIcon.setImageResource(R.drawable.ic_dialpad_white_24dp);
        } else {
            changeStyleIcon.setVisibility(View.GONE);
        }

        if (windowManager != null && !lockShown) {
            try {
                // Throws NameNotFoundException when the package is not installed; the catch below
                // then skips the whole overlay.
                Drawable icon =
                        getPackageManager().getApplicationIcon(AppLockService.lockedPackage);
                int typeKey = PassCodePrefs.getTypeKey(this);

                // 10: passcode lock, 20: pattern lock
                switch (typeKey) {
                    case LockThemes.PASSCODE_TYPE:
                        // A type key other than the two handled here leaves passcodeView null, so
                        // nothing is added and lockShown stays false.
                        setupPasscode(icon);
                        break;
                    case LockThemes.PATTERN_TYPE:
                        setupPattern(icon);
                        break;
                }

                if (passcodeView != null) {
                    lockShown = true;
                    // Added before slideView, so the fingerprint pane sits above the unlock view
                    // in the FrameLayout.
                    frameLayout.addView(passcodeView);
                    frameLayout.addView(slideView);

                    // Three outcomes. If fingerprints are usable and allowed in settings, the
                    // fingerprint pane is shown and listening starts. If they are usable but not
                    // allowed, only the unlock view shows. Otherwise the pane is hidden and the
                    // unlock view keeps its inflated visibility.
                    if (fingerprintAvailable && fingerprintEnabled) {
                        if (PassCodePrefs.isEnableFinger(this)) {
                            slideView.setVisibility(View.VISIBLE);
                            passcodeView.setVisibility(View.INVISIBLE);
                            fingerprintHelper.startListening();
                        } else {
                            passcodeView.setVisibility(View.VISIBLE);
                            slideView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        slideView.setVisibility(View.INVISIBLE);

                    }

                    lockLayout = appLockView;
                    // Back presses inside the overlay view take the same path as the activity's
                    // back key.
                    lockLayout.setBackButtonListener(this::onBackPressed);

                    // Switches panes. Showing the fingerprint pane starts listening and sets the
                    // dialpad icon for going back. Hiding it stops listening and sets the
                    // fingerprint icon.
                    changeStyleIcon.setOnClickListener(v -> {
                        if (slideView.getVisibility() != View.VISIBLE) {
                            slideView.setVisibility(View.VISIBLE);
                            changeStyleIcon.setImageResource(R.drawable.ic_dialpad_white_24dp);
                            passcodeView.setVisibility(View.INVISIBLE);
                            fingerprintIcon.setState(SwirlState.ON);
                            if (fingerprintEnabled) {
                                fingerprintHelper.startListening();
                            }
                        } else {
                            slideView.setVisibility(View.INVISIBLE);
                            passcodeView.setVisibility(View.VISIBLE);
                            changeStyleIcon.setImageResource(R.drawable.ic_fingerprint_white_24dp);
                            if (fingerprintEnabled) {
                                fingerprintHelper.stopListening();
                            }
                        }
                    });

                    // Adding an overlay window needs the permission to draw over other apps; all
                    // listeners are set before the view becomes visible.
                    windowManager.addView(lockLayout, layoutParams);
                    appLockImage.setImageDrawable(icon);

                    Bitmap appIconBitmap = toBitmap(icon);

                    // A theme of 0 or more picks a wallpaper by index, so 0 gives s1 and 11 gives
                    // s12. A negative theme uses the icon's dominant colour, or the primary colour
                    // when no bitmap exists.
                    if (PassCodePrefs.getStyleTheme(this) >= 0) {
                        appLockView.setBackground(getResources().getDrawable(
                                backgroundIds[PassCodePrefs.getStyleTheme(this)]));
                    } else {
                        // Set background for lock pattern screen
                        if (appIconBitmap != null)
                            appLockView.setBackgroundColor(PaletteUtil.getDominantColor(
                                    appIconBitmap, getApplicationContext()));
                        else {
                            appLockView.setBackgroundResource(R.color.colorPrimary);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap and returns that bitmap.
     * Bitmap.createBitmap requires a positive width and height, so the drawable needs positive
     * intrinsic dimensions.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return bitmap;
    }

    /**
     * The guard makes later calls do nothing, for example when the handler and an unlock callback
     * both fire. finishAffinity also finishes the activities below this one in the task that share
     * its affinity.
     */
    private void dismissLock() {
        // Collapse lock pattern and free resource
        if (windowManager != null && lockLayout != null && lockShown) {
            windowManager.removeView(lockLayout);
            lockLayout = null;
            passcodeLayout = null;
            lockShown = false;
            finishAffinity();
        }
    }

    @Override
    public void onFingerprintAuthenticated(FingerprintManager.CryptoObject crypto) {
        // Same unlock steps as a correct pattern; unlike the passcode path, setOpenPackage is not
        // called.
        markFirstStart();
        recordLastUnlockTime();
        AppLockService.unlocked = true;
        dismissLock();
    }

    @Override
    public void onFingerprintMessage(int code, int type, String message) {
        // type chooses the handling, and code carries the framework's error code when type is
        // MSG_ERROR.
        switch (type) {
            // Fingerprint not recognized
            case FingerprintHelper.MSG_NOT_RECOGNIZED:
                statusText.setText(R.string.fingerprint_not_recognized);
                fingerprintIcon.setState(SwirlState.ERROR, true);

                // After 500 ms the icon and text return to the ready state, unless a lockout
                // arrived in the meantime.
                new Handler().postDelayed(() -> {
                    if (!tooManyAttempts) {
                        fingerprintIcon.setState(SwirlState.ON, true);
                        statusText.setText(R.string.use_finger);
                    }
                }, 500);

                break;
            case FingerprintHelper.MSG_ERROR:
                // Error 7: too many attempts
                if (code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    statusText.setText(R.string.too_many_attemts);
                    tooManyAttempts = true;
                    fingerprintIcon.setState(SwirlState.ERROR, true);
                } else {
                    statusText.setText(R.string.use_finger);
                }
                break;
        }
    }

    @Override
    public void onAuthenticationFailed() {

    }

    /**
     * Chooses the pattern layout from the stored style: 1 is classic and 2 is modern. The code
     * after the switch expects one of these two. passcodeController is not set here, so onDestroy
     * releases nothing for a pattern lock.
     */
    private void setupPattern(Drawable icon) {
        LayoutInflater inflater = LayoutInflater.from(this);
        int typeKey = PassCodePrefs.getPatternStyle(this);

        switch (typeKey) {
            case 1:
                passcodeLayout = (RelativeLayout)
                        inflater.inflate(R.layout.core_pattern_layout_classic, null);
                patternController = new ClassicPatternLayout(passcodeLayout, true,
                        true);
                break;
            case 2:
                passcodeLayout = (RelativeLayout)
                        inflater.inflate(R.layout.core_pattern_layout_modern, null);
                patternController = new ModernPatternLayout(passcodeLayout, true, true);
                break;
        }

        if (patternController.getLockIcon() != null && icon != null)
            patternController.getLockIcon().setImageDrawable(icon);

        // The controller checks each drawn pattern against the stored one and reports through the
        // listener below.
        patternController.setPassword(PassCodePrefs.getPattern(this));
        patternController.setListener(new PatternLockController.PatternLockListener() {

            @Override
            public void onPatternWrong(LockPatternView view) {
                ToastUtils.vibrateDevice(getApplicationContext());
                ToastUtils.showWarningToast(getApplicationContext(),
                        getString(R.string.incorrect_pass));
            }

            @Override
            public void onPatternCorrect(LockPatternView view) {
                // Same unlock sequence as a fingerprint success: record state, mark unlocked, then
                // remove the overlay.
                markFirstStart();
                recordLastUnlockTime();
                AppLockService.unlocked = true;
                dismissLock();
            }
        });

        passcodeView = passcodeLayout;
    }
}
