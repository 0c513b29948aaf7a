/*
 * Lock screen that shows a passcode or pattern view and, where the device allows it, a fingerprint
 * panel stacked over it. initViews calls initLockScreen, which runs initLockState to read
 * fingerprint state and create the FingerprintHelper before setupLockView builds the views that
 * use it. Preferences pick the lock type and style, which choose the layout and controller.
 * Passcode, pattern and fingerprint success all lead to onUnlockSuccess, which pops this fragment
 * and notifies the LockScreenCallback given to newInstance. Fingerprint listening starts and stops
 * as the panel is toggled, and in onResume and onStop.
 */
package com.dallavan.cleanmaster.fragment;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.dallavan.cleanmaster.base.LockViewBase;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.base.PatternLockController;
import com.dallavan.cleanmaster.fingerprint.FingerprintSupport;
import com.dallavan.cleanmaster.fingerprint.FingerprintApi;
import com.dallavan.cleanmaster.fingerprint.FingerprintHelper;
import com.dallavan.cleanmaster.fingerprint.FingerprintListener;
import com.dallavan.cleanmaster.passcode.pattern.ClassicPatternLayout;
import com.dallavan.cleanmaster.passcode.pattern.ModernPatternLayout;
import com.dallavan.cleanmaster.passcode.keypad.ButtonPadController;
import com.dallavan.cleanmaster.passcode.keypad.KeyPadController;
import com.dallavan.cleanmaster.passcode.keypad.NumberKeypadController;
import com.dallavan.cleanmaster.passcode.keypad.PassCodeViewController;
import com.dallavan.cleanmaster.passcode.keypad.PassLayoutAltView;
import com.dallavan.cleanmaster.passcode.keypad.PassLayoutView;
import com.dallavan.cleanmaster.util.LockThemes;
import com.dallavan.cleanmaster.util.ToastUtils;
import com.dallavan.cleanmaster.view.SwirlView;
import com.too.spee.dean.R;

import locker.android.lockpattern.widget.LockPatternView;

public class LockScreenFragment extends BaseFragment implements FingerprintListener {
    /**
     * Only in this mode does a successful unlock pop the fragment and call back. In any other mode
     * stored by newInstance, a match does nothing here.
     */
    public static final int DEFAULT_MODE = 0;
    /**
     * Indexed by the stored style theme. A stored value above 11 would overrun this array.
     */
    private int[] backgroundResources = {R.drawable.s1, R.drawable.s2, R.drawable.s3,
            R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7,
            R.drawable.s8, R.drawable.s9, R.drawable.s10,
            R.drawable.s11, R.drawable.s12};
    private static final String TAG = LockScreenFragment.class.getSimpleName();

    /**
     * Created in initLockScreen from the attached context, before either setup method inflates
     * anything with it.
     */
    private LayoutInflater inflater;
    /**
     * Only one of the two controllers is set, depending on the lock type; the other stays null.
     */
    private LockViewBase passcodeController;
    private PatternLockController patternController;

    /**
     * The passcode or pattern view in use, shown or hidden in turn with fingerprintView.
     */
    private View activeLockView;
    private int mode;
    /**
     * Style number read from preferences for the chosen lock type, and matched in the switches of
     * setupPasscodeLayout and setupPatternLayout.
     */
    private int lockStyle;
    /**
     * Held for callers through getLockLevel and setLockLevel; nothing in this class acts on it.
     */
    private int lockLevel;

    /**
     * Also holds the inflated pattern view when the lock type is pattern.
     */
    private View passcodeView;

    private View fingerprintView;

    private LockScreenCallback callback;

    private TextView statusText;

    /**
     * fingerprintEnabled comes from FingerprintSupport.isFingerprintEnabled and
     * fingerprintSupported is set in initLockState. PassCodePrefs.isEnableFinger is a third,
     * separate check, made where listening starts.
     */
    private boolean fingerprintEnabled;
    private boolean fingerprintSupported;
    /**
     * Set on a lockout error and not reset here. It stops the delayed reset after an unrecognised
     * finger from switching the icon back to ON.
     */
    private boolean tooManyAttempts;
    private SwirlView swirlView;
    private FingerprintHelper fingerprintAuthenticator;


    /**
     * Builds the lock UI inside the fragment layout in this order: background, fingerprint panel,
     * toggle icon, passcode or pattern view. It then stacks the lock view and the panel in
     * viewContent and decides which of them is visible.
     */
    private void setupLockView(View content) {
        FrameLayout lockViewContainer = content.findViewById(R.id.viewContent);
        LinearLayout appLockLayout = content.findViewById(R.id.viewAppLock);
        // Themes 0 to 11 pick a drawable from backgroundResources.
        if (PassCodePrefs.getStyleTheme(context) >= 0) {
            appLockLayout.setBackground(
                    getResources().getDrawable(backgroundResources[PassCodePrefs.getStyleTheme(context)]));
        } else {
            appLockLayout.setBackgroundResource(R.color.colorPrimary);
        }

        int lockChoice = PassCodePrefs.getTypeKey(context);

        // Inflated with no parent; it only joins the hierarchy through the addView into
        // viewContent further down.
        fingerprintView = inflater.inflate(R.layout.slide_to_unlock, null);
        statusText = fingerprintView.findViewById(R.id.text_unlock);
        TextView countText = fingerprintView.findViewById(R.id.count_down_view);
        countText.setText(null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            swirlView = fingerprintView.findViewById(R.id.icon_finger);
            swirlView.setState(SwirlView.SwirlState.ON);
        }

        // The icon appears only when fingerprint is supported and enabled in preferences. It
        // starts with the dialpad image because in that case the fingerprint panel is shown first.
        ImageView changeStyleIcon = content.findViewById(R.id.change_style_lock);
        if (fingerprintSupported && PassCodePrefs.isEnableFinger(context)) {
            changeStyleIcon.setImageResource(R.drawable.ic_dialpad_white_24dp);
        } else {
            changeStyleIcon.setVisibility(View.GONE);
        }
        // Toggles between the two panels. Showing fingerprint hides the lock view with INVISIBLE,
        // so it keeps its layout space, and starts listening; switching back stops listening while
        // the user types.
        changeStyleIcon.setOnClickListener(v -> {
            if (fingerprintView.getVisibility() != View.VISIBLE) {
                fingerprintView.setVisibility(View.VISIBLE);
                changeStyleIcon.setImageResource(R.drawable.ic_dialpad_white_24dp);
                activeLockView.setVisibility(View.INVISIBLE);
                if (fingerprintSupported && PassCodePrefs.isEnableFinger(context)) {
                    fingerprintAuthenticator.startListening();
                }

            } else {
                fingerprintView.setVisibility(View.INVISIBLE);
                activeLockView.setVisibility(View.VISIBLE);
                changeStyleIcon.setImageResource(R.drawable.ic_fingerprint_white_24dp);
                if (fingerprintSupported) {
                    fingerprintAuthenticator.stopListening();
                }
            }
        });

        // Only these two types set activeLockView, which the addView below needs.
        switch (lockChoice) {
            // passcode lock
            case LockThemes.PASSCODE_TYPE:

                lockStyle = PassCodePrefs.getPasscodeStyle(requireContext());
                setupPasscodeLayout();
                break;
            // pattern lock
            case LockThemes.PATTERN_TYPE:
                lockStyle = PassCodePrefs.getPatternStyle(requireContext());
                setupPatternLayout();
                break;
        }

        // The lock view is added first and the fingerprint panel second, so the panel is drawn on
        // top where they overlap.
        lockViewContainer.addView(activeLockView);
        lockViewContainer.addView(fingerprintView);

        // The fingerprint panel starts visible only when it is enabled and supported and the
        // preference is on; then the lock view is hidden and listening begins. In the last branch
        // the lock view keeps the visibility it was inflated with.
        if (fingerprintEnabled && fingerprintSupported) {
            if (PassCodePrefs.isEnableFinger(context)) {
                fingerprintView.setVisibility(View.VISIBLE);
                activeLockView.setVisibility(View.INVISIBLE);
                fingerprintAuthenticator.startListening();
            } else {
                activeLockView.setVisibility(View.VISIBLE);
                fingerprintView.setVisibility(View.INVISIBLE);
            }
        } else {
            fingerprintView.setVisibility(View.INVISIBLE);
        }
        // Runs after both views are in place, so the host is told only once the screen exists.
        if (callback != null) {
            callback.onLockViewReady();
        }
    }

    /**
     * Example: style 3 inflates core_passcode_layout, the same layout as style 2, but wires
     * NumberKeypadController instead of KeyPadController.
     */
    private void setupPasscodeLayout() {
        // Style values 1 to 6 pick a layout and controller. Any other value leaves passcodeController
        // unset, and the next call fails.
        switch (lockStyle) {
            case 1:
                this.passcodeView =
                        inflater.inflate(R.layout.core_passcode_layout_classic, null);
                passcodeController = new PassCodeViewController(passcodeView, true, true);
                break;
            case 2:
                this.passcodeView =
                        inflater.inflate(R.layout.core_passcode_layout, null);
                passcodeController = new KeyPadController(passcodeView, true, true);
                break;
            case 3:
                this.passcodeView =
                        inflater.inflate(R.layout.core_passcode_layout,
                                null, true);
                passcodeController = new NumberKeypadController(passcodeView, true, true);
                break;
            case 4:
                this.passcodeView
                        = inflater.inflate(R.layout.core_pass_layout, null, true);
                passcodeController = new PassLayoutView(passcodeView, true);
                break;
            case 5:
                this.passcodeView = inflater.inflate(R.layout.core_pass_layout, null, true);
                passcodeController = new PassLayoutAltView(passcodeView, true);
                break;
            case 6:
                this.passcodeView = inflater.inflate(R.layout.core_love_layout, null, true);
                passcodeController = new ButtonPadController(passcodeView, true);
                break;
        }

        // The stored passcode becomes the expected value. The controller compares what is typed
        // and reports back through the matched or rejected callbacks below.
        passcodeController.setExpectedPasscode(PassCodePrefs.getPasscode(requireContext()));
        passcodeController.setListener(new LockViewBase.Callback() {
            @Override
            public void onDigit(int digitIndex) {
            }

            @Override
            public void onPasscodeRejected(String passcode) {
                // A wrong entry only vibrates and shows a warning toast; this class keeps no
                // attempt count.
                ToastUtils.vibrateDevice(requireContext());
                ToastUtils.showWarningToast(getContext(), getString(R.string.incorrect_pass));
            }

            @Override
            public void onPasscodeMatched(String passcode) {
                onUnlockSuccess();
            }

            @Override
            public void onPasscodeChanged(String passcode) {
            }
        });
        this.activeLockView = passcodeView;
    }

    /**
     * Example: pattern style 2 inflates core_pattern_layout_modern and drives it with
     * ModernPatternLayout.
     */
    private void setupPatternLayout() {
        // Style 2 is modern and 1 is classic; any other value leaves patternController unset. Case 1
        // is last, so having no break there is harmless.
        switch (lockStyle) {
            case 2:
                this.passcodeView =
                        inflater.inflate(R.layout.core_pattern_layout_modern, null);
                this.patternController = new ModernPatternLayout(passcodeView, true);
                break;
            case 1:
                this.passcodeView =
                        inflater.inflate(R.layout.core_pattern_layout_classic, null);
                this.patternController = new ClassicPatternLayout(passcodeView, true);
        }

        // The stored pattern is the value each drawn pattern is checked against, and the result
        // arrives through onPatternWrong or onPatternCorrect.
        patternController.setPassword(PassCodePrefs.getPattern(requireContext()));
        patternController.setListener(new PatternLockController.PatternLockListener() {
            @Override
            public void onPatternWrong(LockPatternView lockView) {
                ToastUtils.vibrateDevice(requireContext());
                ToastUtils.showWarningToast(getContext(), getString(R.string.incorrect_pass));
            }

            @Override
            public void onPatternCorrect(LockPatternView lockView) {
                onUnlockSuccess();
            }
        });
        this.activeLockView = passcodeView;
    }

    /**
     * When the native fingerprint API is missing, support means the compat manager reports
     * enrolled fingerprints. When it is present, FingerprintSupport.isFingerprintSupported
     * decides.
     */
    private void initLockState() {
        fingerprintEnabled = FingerprintSupport.isFingerprintEnabled(context);

        if (!FingerprintApi.hasNativeFingerprintApi()) {
            FingerprintManagerCompat fingerprintCompat = FingerprintManagerCompat.from(context);
            fingerprintSupported = fingerprintCompat.hasEnrolledFingerprints();
        } else {

            fingerprintSupported = FingerprintSupport.isFingerprintSupported(context);
        }
        if (fingerprintSupported) {
            // The authenticator exists whenever fingerprint is supported, so methods that check
            // only fingerprintSupported can use it; it reports a finger not enrolled itself.
            fingerprintAuthenticator = FingerprintHelper.newInstance(context, this);
        }
    }

    /**
     * Acts only in DEFAULT_MODE. It stops listening and pops the back stack to remove this screen,
     * then calls onUnlocked, even when the activity is already gone.
     */
    private void onUnlockSuccess() {
        if (mode == DEFAULT_MODE) {
            if (getActivity() != null) {
                if (fingerprintEnabled) {
                    fingerprintAuthenticator.stopListening();
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
            if (callback != null) {
                callback.onUnlocked();
            }
        }
    }

    /**
     * Entry point from initViews. The order matters: setupLockView needs both the inflater and the
     * authenticator that initLockState creates.
     */
    public void initLockScreen(View mainView) {
        Toolbar toolbar = mainView.findViewById(R.id.toolbar);
        toolbar.removeAllViews();
        toolbar.setVisibility(View.GONE);
        inflater = LayoutInflater.from(context);
        initLockState();
        setupLockView(mainView);
    }


    @Override
    public void onFingerprintNotSupported() {
        ToastUtils.showWarningToast(context, R.string.device_not_sp);
    }

    @Override
    public void onFingerprintNotRegistered() {
        ToastUtils.showWarningToast(context, R.string.not_registered);
    }

    @Override
    public void onAuthenticationFailed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Restarts listening only when the fingerprint panel is what the user sees, matching the
        // stop in onStop.
        if (fingerprintSupported && PassCodePrefs.isEnableFinger(context) && fingerprintView.getVisibility() == View.VISIBLE) {
            fingerprintAuthenticator.startListening();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // Releases the sensor when the screen stops; onResume starts it again if the panel is
        // showing.
        if (fingerprintEnabled) {
            fingerprintAuthenticator.stopListening();
        }
        super.onStop();
    }


    public int getLockLevel() {
        return lockLevel;
    }


    public int getMode() {
        return mode;
    }

    /**
     * Sets mode and callback straight on the new instance rather than through fragment arguments.
     */
    public static LockScreenFragment newInstance(int mode, LockScreenCallback callback) {
        LockScreenFragment fragment = new LockScreenFragment();
        fragment.mode = mode;
        fragment.callback = callback;
        return fragment;
    }


    @Override
    protected void initViews(View view) {
        initLockScreen(view);
    }

    @Override
    public void onFingerprintAuthenticated(FingerprintManager.CryptoObject cryptoObject) {
        onUnlockSuccess();
    }

    /**
     * Messages that arrive after this fragment is detached are dropped, because the handling below
     * touches its views and resources.
     */
    @Override
    public void onFingerprintMessage(int code, int type, String message) {
        if (!isAdded()) {
            return;
        }
        switch (type) {
            // error event; the lockout code means the sensor is locked out after too many attempts
            case FingerprintHelper.MSG_ERROR:
                // Any error other than lockout puts the prompt text back.
                if (code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    statusText.setText(R.string.too_many_attemts);
                    tooManyAttempts = true;
                    swirlView.setState(SwirlView.SwirlState.ERROR, true);
                } else {
                    statusText.setText(R.string.use_finger);
                }

                break;

            // fingerprint not recognised
            case FingerprintHelper.MSG_NOT_RECOGNIZED:
                // Shows the error state, then after 500 ms restores the ON state and the prompt,
                // unless a lockout arrived in the meantime.
                statusText.setText(R.string.fingerprint_not_recognized);
                swirlView.setState(SwirlView.SwirlState.ERROR, true);
                new Handler().postDelayed(() -> {
                    if (!tooManyAttempts) {

                        swirlView.setState(SwirlView.SwirlState.ON, true);
                        statusText.setText(R.string.use_finger);
                    }
                }, 500L);
                break;
        }

    }

    public void setLockLevel(int lockLevel) {
        this.lockLevel = lockLevel;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_start_app;
    }

    /**
     * Host hooks: onLockViewReady fires at the end of setupLockView, and onUnlocked after a
     * successful unlock in DEFAULT_MODE.
     */
    public interface LockScreenCallback {
        void onUnlocked();

        void onLockViewReady();
    }

}
