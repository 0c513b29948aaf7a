/*
 * Shows a full-screen preview of the lock screen for one theme position and lets the user unlock
 * it with the stored passcode, pattern or fingerprint. initViews calls setup, which first sets the
 * fingerprint flags and helper and then runs initContentView. initContentView saves the theme
 * index, sets the background, builds either a passcode or a pattern view as currentView, and
 * stacks it with a fingerprint panel in one frame so that one of the two is visible. Every
 * successful path ends in onUnlockSuccess, which stops fingerprint listening, pops the back stack
 * and notifies the optional UnlockListener. Listening starts when the fingerprint panel is shown
 * and stops on onStop, on the toggle, or on unlock.
 */
package com.dallavan.cleanmaster.fragment;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.cleanmaster.base.LockViewBase;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.base.PatternLockController;
import com.dallavan.cleanmaster.fingerprint.FingerprintSupport;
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
import com.dallavan.cleanmaster.util.LockThemes;
import com.dallavan.cleanmaster.util.ToastUtils;
import com.dallavan.cleanmaster.view.SwirlView;
import com.too.spee.dean.R;

import locker.android.lockpattern.widget.LockPatternView;

public class PreviewAppFragment extends BaseFragment implements FingerprintListener {
    private Toolbar toolbar;
    private View slideUnlockView;
    private FrameLayout contentFrame;
    private Intent intent;


    private View passcodeLayout;
    /**
     * Set only for the passcode lock type; the pattern type uses patternController instead.
     */
    private LockViewBase passcodeController;
    private int lockStyle;


    //for fingerprint
    private FingerprintHelper fingerprintHelper;
    /**
     * Set by a lockout error and never cleared in this class, so after a lockout the delayed reset
     * in onFingerprintMessage no longer restores the ready prompt.
     */
    private boolean fingerprintLocked;
    /**
     * Comes from FingerprintSupport; fingerprintHelper is created only when this is true.
     */
    private boolean fingerprintSupported;
    /**
     * True when the device has enrolled fingerprints, regardless of fingerprintSupported.
     */
    private boolean fingerprintEnabled;

    //for pattern
    private PatternLockController patternController;

    /**
     * Either the passcode or the pattern view. The toggle icon swaps its visibility with
     * slideUnlockView.
     */
    private View currentView;
    private LayoutInflater inflater;

    private TextView statusText;
    private TextView countDownText;
    private SwirlView fingerIcon;
    /**
     * Index into backgroundResIds. A negative value makes initContentView use a plain color
     * instead.
     */
    private int position;
    /**
     * Indexed by position; position must stay below 12.
     */
    private int[] backgroundResIds = {R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7,
            R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11, R.drawable.s12};
    private UnlockListener unlockListener;
    private int previewStyle;
    private int passcodeType;
    private Toolbar secondaryToolbar;
    public static final int DEFAULT_POSITION = 0;


    /**
     * lockStyle selects one of six passcode layouts; any other value leaves passcodeController null
     * and the next call throws.
     */
    private void setupPasscodeView() {

        switch (lockStyle) {
            case 1:
                // Inflated without a parent; initContentView adds it to contentFrame afterwards.
                passcodeLayout = inflater.inflate(R.layout.core_passcode_layout_classic, null);
                passcodeController = new PassCodeViewController(passcodeLayout, true, true);
                break;
            case 2:
                passcodeLayout = inflater.inflate(R.layout.core_passcode_layout, null);
                passcodeController = new KeyPadController(passcodeLayout, true, true);
                break;
            case 3:
                passcodeLayout = inflater.inflate(R.layout.core_passcode_layout, null, true);
                passcodeController = new NumberKeypadController(passcodeLayout, true, true);
                break;
            case 4:
                passcodeLayout = inflater.inflate(R.layout.core_pass_layout, null, true);
                passcodeController = new PassLayoutView(passcodeLayout, true);
                break;
            case 5:
                passcodeLayout = inflater.inflate(R.layout.core_pass_layout, null, true);
                passcodeController = new PassLayoutAltView(passcodeLayout, true);
                break;
            case 6:
                passcodeLayout = inflater.inflate(R.layout.core_love_layout, null, true);
                passcodeController = new ButtonPadController(passcodeLayout, true);
                break;
        }

        // The stored passcode is given to the controller so that it compares each entry itself and
        // reports matched or rejected.
        passcodeController.setExpectedPasscode(PassCodePrefs.getPasscode(getContext()));

        passcodeController.setListener(new LockViewBase.Callback() {
            @Override
            public void onDigit(int count) {

            }

            @Override
            public void onPasscodeMatched(String passcode) {
                onUnlockSuccess();
            }

            @Override
            public void onPasscodeRejected(String passcode) {
                ToastUtils.vibrateDevice(getContext());
                // A wrong entry only vibrates and warns; the lock view stays up for another try.
                ToastUtils.showWarningToast(getContext(), getString(R.string.incorrect_pass));
            }

            @Override
            public void onPasscodeChanged(String code) {

            }
        });
        currentView = passcodeLayout;
    }

    private void setupPatternView() {
        switch (lockStyle) {
            case 1:
                passcodeLayout = inflater.inflate(R.layout.core_pattern_layout_classic, null);
                patternController = new ClassicPatternLayout(passcodeLayout, true);
                break;
            case 2:
                passcodeLayout = inflater.inflate(R.layout.core_pattern_layout_modern, null);
                patternController = new ModernPatternLayout(passcodeLayout, true);
                break;
        }
        // The stored pattern is given to the controller, and a correct pattern goes through the
        // same onUnlockSuccess path as a passcode.
        patternController.setPassword(PassCodePrefs.getPattern(getContext()));
        patternController.setListener(new PatternLockController.PatternLockListener() {
            @Override
            public void onPatternWrong(LockPatternView lockPatternView) {
                ToastUtils.vibrateDevice(getContext());
                ToastUtils.showWarningToast(getContext(), getString(R.string.incorrect_pass));
            }

            @Override
            public void onPatternCorrect(LockPatternView lockPatternView) {
                onUnlockSuccess();
            }
        });

        currentView = passcodeLayout;
    }


    private ViewGroup.LayoutParams createFullLayoutParams() {
        // Builds width and height of MATCH_PARENT using ViewPager's LayoutParams type.
        ViewGroup.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewPager.LayoutParams.MATCH_PARENT;
        params.height = ViewPager.LayoutParams.MATCH_PARENT;
        return params;
    }

    /**
     * Must run before initContentView, which reads both flags and may start the helper. setup
     * keeps that order.
     */
    private void initFingerprint() {
        // Uses the context field, so it relies on context being set before setup runs.
        fingerprintSupported = FingerprintSupport.isFingerprintSupported(context);
        fingerprintEnabled = FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
        if (fingerprintSupported) {
            fingerprintHelper = FingerprintHelper.newInstance(context, this);
        }
    }

    private void onUnlockSuccess() {
        // With no activity, such as after detach, nothing is stopped or popped; only the listener
        // is told.
        if (getActivity() != null) {
            if (fingerprintSupported) {
                fingerprintHelper.stopListening();
            }
            // The preview removes itself from the activity's back stack before the listener hears
            // of the unlock.
            getActivity().getSupportFragmentManager().popBackStack();
        }
        if (unlockListener != null) {
            unlockListener.onUnlocked();
        }
    }

    @Override
    public void onFingerprintNotSupported() {
        ToastUtils.showWarningToast(context, R.string.device_not_sp);
    }

    @Override
    public void onFingerprintNotRegistered() {
        ToastUtils.showWarningToast(context, R.string.not_registered);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments the preview falls back to DEFAULT_POSITION, which is index 0.
        if (getArguments() != null) {
            // The index picks both the saved theme and the background in initContentView.
            position = getArguments().getInt("position", DEFAULT_POSITION);
        } else {
            position = DEFAULT_POSITION;
        }
        return inflater.inflate(R.layout.fragment_preview_app, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Restarts listening on each resume while the fingerprint panel is shown, because onStop stops
     * it.
     */
    @Override
    public void onResume() {
        // Listens only if fingerprints are enrolled, the fingerprint preference is on, and the
        // fingerprint panel is the visible one.
        if (fingerprintEnabled && PassCodePrefs.isEnableFinger(context) && slideUnlockView.getVisibility() == View.VISIBLE) {
            fingerprintHelper.startListening();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // Guarded by fingerprintSupported because the helper exists only in that case.
        if (fingerprintSupported) {
            fingerprintHelper.stopListening();
        }
        super.onStop();
    }


    public int getPreviewStyle() {
        return previewStyle;
    }

    public int getPasscodeType() {
        return passcodeType;
    }

    private void initContentView(View rootView) {
        // Each preview built saves its position as the style theme, before any view work.
        PassCodePrefs.setStyleTheme(position, context);
        contentFrame = rootView.findViewById(R.id.viewContent);
        LinearLayout viewAppLock = rootView.findViewById(R.id.viewAppLock);
        // Only negative positions are handled here; the upper bound is covered by the note on
        // backgroundResIds.
        if (position >= 0) {
            viewAppLock.setBackground(getResources().getDrawable(backgroundResIds[position]));
        }else{
            viewAppLock.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

        // The stored lock type chooses between passcode and pattern views in the switch below.
        int passcodeType = PassCodePrefs.getTypeKey(context);

        slideUnlockView = inflater.inflate(R.layout.slide_to_unlock, null);

        statusText = slideUnlockView.findViewById(R.id.text_unlock);
        countDownText = slideUnlockView.findViewById(R.id.count_down_view);
        countDownText.setText(null);
        // The swirl icon is looked up and switched on only on Lollipop and later, and the
        // fingerprint callbacks use it afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fingerIcon = slideUnlockView.findViewById(R.id.icon_finger);
            fingerIcon.setState(SwirlView.SwirlState.ON);
        }

        ImageView changeStyleIcon = getView().findViewById(R.id.change_style_icon);


        // The toggle icon appears only when fingerprints are enrolled and the preference is on;
        // otherwise it is removed from layout and the code view cannot be swapped out.
        if (fingerprintEnabled && PassCodePrefs.isEnableFinger(context)) {
            changeStyleIcon.setBackground(getResources().getDrawable(R.drawable.ic_dialpad_white_24dp));
        } else {
            changeStyleIcon.setVisibility(View.GONE);
        }
        // Swaps the two panels. The icon shows the other way in: a dialpad while the fingerprint
        // panel is up, and a fingerprint while the code view is up. Listening starts only when the
        // fingerprint panel appears with the preference on, and stops when leaving it.
        changeStyleIcon.setOnClickListener(view -> {
            if (slideUnlockView.getVisibility() != View.VISIBLE) {
                slideUnlockView.setVisibility(View.VISIBLE);
                changeStyleIcon.setBackground(getResources().getDrawable(R.drawable.ic_dialpad_white_24dp));
                currentView.setVisibility(View.INVISIBLE);
                if (fingerprintEnabled && PassCodePrefs.isEnableFinger(context)) {
                    fingerprintHelper.startListening();
                }
            } else {
                slideUnlockView.setVisibility(View.INVISIBLE);
                currentView.setVisibility(View.VISIBLE);
                changeStyleIcon.setBackground(getResources().getDrawable(R.drawable.ic_fingerprint_white_24dp));
                if (fingerprintEnabled) {
                    fingerprintHelper.stopListening();
                }
            }
        });


        // 10: passcode lock, 20: pattern lock
        switch (passcodeType) {
            case LockThemes.PASSCODE_TYPE:
                lockStyle = PassCodePrefs.getPasscodeStyle(getContext());
                setupPasscodeView();
                break;
            case LockThemes.PATTERN_TYPE:
                lockStyle = PassCodePrefs.getPatternStyle(getContext());
                setupPatternView();
                break;
        }
        // currentView goes in first, so slideUnlockView, added after it, is drawn above it in the
        // FrameLayout.
        contentFrame.addView(currentView);
        contentFrame.addView(slideUnlockView);

        // The fingerprint panel is shown first only when fingerprints are supported, enrolled and
        // enabled. In every other case the code view is what the user sees.
        if (fingerprintSupported && fingerprintEnabled) {
            if (PassCodePrefs.isEnableFinger(context)) {
                slideUnlockView.setVisibility(View.VISIBLE);
                currentView.setVisibility(View.INVISIBLE);
                fingerprintHelper.startListening();
            } else {
                currentView.setVisibility(View.VISIBLE);
                slideUnlockView.setVisibility(View.INVISIBLE);
            }
        } else {
            slideUnlockView.setVisibility(View.INVISIBLE);
        }
        if (unlockListener != null) {
            // Called once the views are in place, after any fingerprint listening has started.
            unlockListener.onShown();
        }
    }


    public static PreviewAppFragment newInstance(int position) {
        PreviewAppFragment fragment = new PreviewAppFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        // The layout is inflated by this class's own onCreateView rather than from this id.
        return 0;
    }

    @Override
    protected void initViews(View view) {
        setup(view);
    }

    public void setup(View rootView) {
        // The inflater is built from the base class's context, and initContentView depends on it.
        this.inflater = LayoutInflater.from(context);

        initFingerprint();
        initContentView(rootView);
    }

    @Override
    public void onFingerprintAuthenticated(FingerprintManager.CryptoObject cryptoObject) {
        onUnlockSuccess();
    }

    @Override
    public void onFingerprintMessage(int code, int type, String message) {
        // Fingerprint messages can arrive after the fragment is detached; returning here avoids
        // touching views and resources then.
        if (!isAdded()) {
            return;
        }
        switch (type) {
            case FingerprintHelper.MSG_ERROR:
                // A lockout leaves the error icon and message in place and marks the fragment
                // locked. Any other error just shows the normal prompt again.
                if (code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    statusText.setText(R.string.too_many_attemts);
                    fingerprintLocked = true;
                    fingerIcon.setState(SwirlView.SwirlState.ERROR, true);
                } else {
                    statusText.setText(R.string.use_finger);
                }
                break;
            case FingerprintHelper.MSG_NOT_RECOGNIZED:
                statusText.setText(R.string.fingerprint_not_recognized);
                fingerIcon.setState(SwirlView.SwirlState.ERROR, true);
                // An unrecognized finger shows the error state for 500 ms and then returns to the
                // ready prompt, unless a lockout arrived in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!fingerprintLocked) {
                            fingerIcon.setState(SwirlView.SwirlState.ON, true);
                            statusText.setText(R.string.use_finger);
                        }
                    }
                }, 500);
                break;
        }
    }

    @Override
    public void onAuthenticationFailed() {

    }


    /**
     * onShown fires at the end of initContentView, and onUnlocked fires after any successful
     * passcode, pattern or fingerprint unlock.
     */
    public interface UnlockListener {
        void onUnlocked();

        void onShown();
    }

    public void setPreviewStyle(int previewStyle) {
        this.previewStyle = previewStyle;
    }
}
