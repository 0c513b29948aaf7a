/*
 * Settings screen for the app lock that shows the saved lock type (passcode or pattern) and sends
 * clicks to setup and change screens placed in the main_layout or set_pass_view containers.
 * PassCodePrefs holds the shared state: the type key, a style for each type, and the
 * display-pattern and fingerprint flags, and most methods read it fresh instead of caching it.
 * Switching type runs selectPasscode or selectPattern, then showStyleFragment, then a setup
 * fragment whose listener calls savePassStyle only for a non-null passcode, so the saved type
 * flips only once setup completes. initViews binds the views first and then, unless already
 * unlocked, covers the screen with a LockScreenFragment. A back stack listener refreshes labels
 * when this fragment is back on top, and the change-picture path passes a storage permission check
 * before onPermissionGranted.
 */
package com.dallavan.cleanmaster.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dallavan.cleanmaster.base.BaseLockFragment;
import com.dallavan.cleanmaster.base.ControllerFragment;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.fragment.passcode.ChangePasscodeFragment;
import com.dallavan.cleanmaster.fragment.passcode.ChangePasscodeImageFragment;
import com.dallavan.cleanmaster.fragment.passcode.ChangePasscodeImageSimpleFragment;
import com.dallavan.cleanmaster.fragment.passcode.ChangePasscodeLoveFragment;
import com.dallavan.cleanmaster.fragment.passcode.ChangePasscodePictureFragment;
import com.dallavan.cleanmaster.fragment.passcode.ChangePasscodeToneFragment;
import com.dallavan.cleanmaster.fragment.passcode2.ClassicPatternFragment;
import com.dallavan.cleanmaster.fragment.passcode2.PasscodeFragment;
import com.dallavan.cleanmaster.fragment.passcode2.PicturePatternFragment;
import com.dallavan.cleanmaster.util.ToastUtils;
import com.dallavan.core.DialogHelper;
import com.dallavan.cleanmaster.fingerprint.FingerprintSupport;
import com.dallavan.cleanmaster.fingerprint.FingerprintApi;
import com.dallavan.cleanmaster.util.LockThemes;
import com.too.spee.dean.R;

public class SetPasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the storage permission; onPermissionGranted acts only when it receives this
     * value.
     */
    private final int permissionRequestCode = 10123;
    private SwitchCompat fingerSwitch;

    private Toolbar toolbar;
    /**
     * Type last picked on this screen by selectPasscode or selectPattern; it can differ from the
     * saved type until setup finishes, and it is what LockStyleFragment receives.
     */
    private int passType;
    private TextView stylePassText;
    private ImageView changePasswordImage;
    private View displayPatternView;
    private SwitchCompat displayPatternSwitch;
    private TextView changePictureText;
    private ImageView changePictureImage;
    private ImageView modernImage;
    private ImageView classicImage;
    /**
     * Scratch value holding the style read in showPassFragment and onPermissionGranted for their
     * switches.
     */
    private int savedPassStyle;
    /**
     * Set by the lock screen callback; while true, initViews does not show the lock screen again
     * when the view is rebuilt for the same fragment instance.
     */
    private boolean unlocked;
    /**
     * Kept so onDestroyView removes exactly the listener added in bindViews.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Any saved type other than PASSCODE_TYPE gets the pattern icon.
     */
    private void updatePasswordIcon() {
        if (PassCodePrefs.getTypeKey(context) == LockThemes.PASSCODE_TYPE) {
            changePasswordImage.setImageResource(R.drawable.ic_passscode_black);
        } else {
            changePasswordImage.setImageResource(R.drawable.ic_change_password_pattern_black);
        }
    }

    /**
     * Because passType is set to the saved type here, the selectPasscode or selectPattern call
     * only refreshes the highlight images and never opens a setup screen.
     */
    private void updatePasswordView() {
        if (PassCodePrefs.getTypeKey(context) == LockThemes.PASSCODE_TYPE) {
            stylePassText.setText(getString(R.string.passcode));
            selectPasscode();
        } else {
            stylePassText.setText(getString(R.string.pattern));
            selectPattern();
        }
    }

    /**
     * Opens the setup screen for the type not currently saved (see getOtherPassType) with the given
     * style. The old secret of that type is cleared first, so it stays null unless setup finishes.
     */
    private void showStyleFragment(final int selectStyle) {
        // Example: with passcode saved, getOtherPassType returns PATTERN_TYPE, so style 1 gives
        // ClassicPatternFragment and any other style gives PicturePatternFragment.
        if (getOtherPassType() == LockThemes.PATTERN_TYPE) {
            PassCodePrefs.setPattern(null, context);
            PasscodeFragment patternFragment;
            if (selectStyle == 1) {
                patternFragment = new ClassicPatternFragment();
            } else {
                patternFragment = new PicturePatternFragment();
            }
            patternFragment.setChangingPasscode(true);
            // A null passcode means setup did not complete, so the saved type and style stay as
            // they were.
            patternFragment.setPasscodeListener(passcode -> {
                if (passcode != null) {
                    savePassStyle(selectStyle);
                }
            });
            replaceFragmentInContainer(R.id.main_layout, patternFragment);
        } else {
            PassCodePrefs.setPasscode(null, context);
            BaseLockFragment baseLockFragment = null;
            // The default label sits between cases but still only catches unlisted values, so
            // style 2 and any value outside 1 to 6 open ChangePasscodeImageFragment.
            switch (selectStyle) {
                case 1:
                    baseLockFragment = ChangePasscodeFragment.newInstance(true);
                    break;
                default:
                    baseLockFragment = ChangePasscodeImageFragment.newInstance(true);
                    break;
                case 3:
                    baseLockFragment = ChangePasscodePictureFragment.newInstance(true);
                    break;
                case 4:
                    baseLockFragment = ChangePasscodeToneFragment.newInstance(true);
                    break;
                case 5:
                    baseLockFragment = ChangePasscodeLoveFragment.newInstance(true);
                    break;
                case 6:
                    baseLockFragment = ChangePasscodeImageSimpleFragment.newInstance(true);
                    break;
            }
            // Every branch of the switch above assigns a fragment, so baseLockFragment is set
            // here.
            baseLockFragment.setListener(passcode -> {
                if (passcode != null) {
                    savePassStyle(selectStyle);
                }
            });
            replaceFragmentInContainer(R.id.main_layout, baseLockFragment);
        }
    }

    private void bindViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        stylePassText = view.findViewById(R.id.tvStylePass);
        changePasswordImage = view.findViewById(R.id.ivChangePassword);
        view.findViewById(R.id.viewChangePass).setOnClickListener(this);
        view.findViewById(R.id.viewStylePass).setOnClickListener(this);
        displayPatternView = view.findViewById(R.id.viewDisplayPattern);
        displayPatternSwitch = view.findViewById(R.id.scDisplayPattern);
        // Loaded from prefs here; onClick toggles the switch and writes the new state back.
        displayPatternSwitch.setChecked(PassCodePrefs.isDisplayPattern(context));
        view.findViewById(R.id.viewChangePicture).setOnClickListener(this);
        changePictureImage = view.findViewById(R.id.ivChangePicture);
        changePictureText = view.findViewById(R.id.tvChangePicture);
        view.findViewById(R.id.viewChangeWall).setOnClickListener(this);
        displayPatternView.setOnClickListener(this);
        modernImage = view.findViewById(R.id.ivModern);
        classicImage = view.findViewById(R.id.ivClassic);
        View fingerDivider = view.findViewById(R.id.linedive);
        LinearLayout fingerRow = view.findViewById(R.id.viewEnableFinger);
        fingerSwitch = view.findViewById(R.id.switch_enable_finger_btn);
        // The starting value comes from prefs; onResume may later force it off if no fingerprints
        // are enrolled.
        fingerSwitch.setChecked(PassCodePrefs.isEnableFinger(context));
        // The row, its divider and its click listener exist only on devices where
        // FingerprintSupport reports support.
        if (FingerprintSupport.isFingerprintSupported(context)) {
            fingerRow.setVisibility(View.VISIBLE);
            fingerDivider.setVisibility(View.VISIBLE);
            fingerRow.setOnClickListener(v -> {

                // Newer API levels check enrollment through FingerprintSupport and send the user to
                // general settings if none is enrolled. Older levels use the compat check and send
                // the user to security settings.
                if (FingerprintApi.hasNativeFingerprintApi()) {
                    if (FingerprintSupport.isFingerprintEnabled(context)) {
                        // The switch is toggled first and its new state is written, so the pref
                        // mirrors what is shown.
                        fingerSwitch.setChecked(!fingerSwitch.isChecked());
                        PassCodePrefs.setEnableFinger(context, fingerSwitch.isChecked());
                    } else {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                        ToastUtils.showWarningToast(context, R.string.no_finger_resigt);
                    }
                } else {
                    if (FingerprintManagerCompat.from(context).hasEnrolledFingerprints()) {
                        fingerSwitch.setChecked(!fingerSwitch.isChecked());
                        PassCodePrefs.setEnableFinger(context, fingerSwitch.isChecked());
                    } else {
                        startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                        ToastUtils.showWarningToast(context, R.string.no_finger_resigt);
                    }
                }
            });
        } else {
            fingerDivider.setVisibility(View.GONE);
            fingerRow.setVisibility(View.GONE);
        }
        view.findViewById(R.id.viewClassic).setOnClickListener(this);
        view.findViewById(R.id.viewModern).setOnClickListener(this);
        // These read prefs into the views bound above; updatePasswordView also touches
        // displayPatternView and both style images, so it must run after they are found.
        updatePasswordView();
        updatePictureStyle();
        updatePasswordIcon();
        // Registered on the activity's manager and removed with this view in onDestroyView. It
        // refreshes labels and icons only while this fragment is the one shown in main_layout, for
        // example after a setup screen is popped.
        requireActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getCurrentFragment() instanceof SetPasswordFragment) {
                    updatePasswordView();
                    updatePictureStyle();
                    updatePasswordIcon();
                }
            }
        });
    }

    /**
     * Builds the change screen for the saved type and style, for example a saved pattern with
     * style 2 gives a PicturePatternFragment in changing mode.
     */
    private void showPassFragment() {
        Fragment newFragment = null;
        if (PassCodePrefs.getTypeKey(context) == LockThemes.PASSCODE_TYPE) {
            savedPassStyle = PassCodePrefs.getPasscodeStyle(context);
            switch (savedPassStyle) {
                case 1:
                    newFragment = ChangePasscodeFragment.newInstance(true);
                    break;
                case 2:
                    newFragment = ChangePasscodeImageFragment.newInstance(true);
                    break;
                case 3:
                    newFragment = ChangePasscodePictureFragment.newInstance(true);
                    break;
                case 4:
                    newFragment = ChangePasscodeToneFragment.newInstance(true);
                    break;
                case 5:
                    newFragment = ChangePasscodeLoveFragment.newInstance(true);
                    break;
                case 6:
                    newFragment = ChangePasscodeImageSimpleFragment.newInstance(true);
                    break;
            }
        } else {
            savedPassStyle = PassCodePrefs.getPatternStyle(context);
            switch (savedPassStyle) {
                case 1:
                    PasscodeFragment classic = new ClassicPatternFragment();
                    classic.setChangingPasscode(true);
                    newFragment = classic;
                    break;
                case 2:
                    PasscodeFragment picFragment = new PicturePatternFragment();
                    picFragment.setChangingPasscode(true);
                    newFragment = picFragment;
                    break;
            }
        }
        // Skips the replace when main_layout already shows a ControllerFragment or a
        // PasscodeFragment.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof ControllerFragment
                || currentFragment instanceof PasscodeFragment) {
            return;
        }
        replaceFragmentInContainer(R.id.set_pass_view, newFragment);
    }


    /**
     * Picks a picture editor by saved type: passcode style 2 gives ChangePicPasscodeFragment,
     * style 4 gives ChangePictureFragment, other passcode styles open nothing, and the pattern
     * type opens ChangePicPatternFragment whatever its style.
     */
    private void showChangePictureFragment() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof ChangePicPasscodeFragment
                || currentFragment instanceof ChangePicPatternFragment) {
            return;
        } else {
            if (PassCodePrefs.getTypeKey(context) == LockThemes.PASSCODE_TYPE) {
                int savedPasscodeStyle = PassCodePrefs.getPasscodeStyle(context);
                switch (savedPasscodeStyle) {
                    case 2:
                        replaceFragmentInContainer(R.id.set_pass_view, ChangePicPasscodeFragment.newInstance());
                        break;
                    case 4:
                        replaceFragmentInContainer(R.id.set_pass_view, ChangePictureFragment.newInstance());
                        break;
                }
            } else {
                replaceFragmentInContainer(R.id.set_pass_view, ChangePicPatternFragment.newInstance());
            }
        }
    }


    // Type 10 is the passcode, 20 the pattern; returns the type other than the saved one
    private int getOtherPassType() {
        // requireActivity throws if the fragment is not attached, so this and savePassStyle only
        // work while it is attached.
        if (PassCodePrefs.getTypeKey(requireActivity().getApplicationContext()) == LockThemes.PASSCODE_TYPE) {
            return LockThemes.PATTERN_TYPE;
        } else {
            return LockThemes.PASSCODE_TYPE;
        }
    }

    /**
     * Covers main_layout with the lock screen in DEFAULT_MODE; onLockViewReady records through
     * setDoneOpenApp that the app was opened, and onUnlocked sets the unlocked flag read by
     * initViews.
     */
    private void showInitialFragment() {
        replaceFragmentInContainer(R.id.main_layout, LockScreenFragment.newInstance(LockScreenFragment.DEFAULT_MODE, new LockScreenFragment.LockScreenCallback() {
            @Override
            public void onLockViewReady() {
                PassCodePrefs.setDoneOpenApp(true, context);
            }

            @Override
            public void onUnlocked() {
                unlocked = true;
            }
        }));
    }

    public static SetPasswordFragment newInstance() {
        return new SetPasswordFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_set_password;
    }

    @Override
    protected void initViews(View view) {
        // Views are bound before the lock screen is placed, so their state from prefs is ready
        // once the user unlocks.
        bindViews(view);
        initExtras(view);
        if (!unlocked) {
            showInitialFragment();
        }
    }

    private void initExtras(View view) {

    }

    /**
     * Example: with pattern saved, tapping Classic sets passType to PASSCODE_TYPE, which differs
     * from the saved type, so showStyleFragment opens passcode setup using the stored passcode
     * style; the display-pattern row is hidden for passcodes.
     */
    private void selectPasscode() {
        passType = LockThemes.PASSCODE_TYPE;
        if (passType != PassCodePrefs.getTypeKey(context)) {
            showStyleFragment(PassCodePrefs.getPasscodeStyle(context));
        }
        displayPatternView.setVisibility(View.GONE);
        modernImage.setImageResource(R.drawable.ic_change_password_pattern_dark);
        classicImage.setImageResource(R.drawable.ic_passcode_green);
    }

    /**
     * Mirror of selectPasscode: a differing saved type opens pattern setup with the stored pattern
     * style, and the display-pattern row is shown.
     */
    private void selectPattern() {
        passType = LockThemes.PATTERN_TYPE;
        if (passType != PassCodePrefs.getTypeKey(context)) {
            showStyleFragment(PassCodePrefs.getPatternStyle(context));
        }
        displayPatternView.setVisibility(View.VISIBLE);
        modernImage.setImageResource(R.drawable.ic_change_password_pattern_green);
        classicImage.setImageResource(R.drawable.ic_passcode);
    }

    /**
     * The style is taken from the saved type; styles 2 and 4 get black text and icon, any other
     * style the dark look, matching the styles onPermissionGranted accepts.
     */
    private void updatePictureStyle() {
        int type = PassCodePrefs.getTypeKey(context);
        int style = PassCodePrefs.getPasscodeStyle(context);
        if (type == LockThemes.PATTERN_TYPE) {
            style = PassCodePrefs.getPatternStyle(context);
        }
        if (style == 2 || style == 4) {
            changePictureText.setTextColor(ContextCompat.getColor(context, R.color.black));
            changePictureImage.setImageResource(R.drawable.ic_change_picture_black);
        } else {
            changePictureText.setTextColor(ContextCompat.getColor(context, R.color.dark));
            changePictureImage.setImageResource(R.drawable.ic_change_picture);
        }
    }

    /**
     * Looks in main_layout of the activity's fragment manager and returns null while detached.
     */
    @Override
    public Fragment getCurrentFragment() {
        if (getActivity() != null) {
            return getActivity().getSupportFragmentManager().findFragmentById(R.id.main_layout);
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewChangePass:
                showPassFragment();
                // The ad is shown when the current millisecond count is even, so about half of
                // these clicks show one.
                if (System.currentTimeMillis() % 2L == 0L) {
                    showInterstitialAd();
                }
                break;
            case R.id.viewDisplayPattern:
                // The switch is toggled first and the pref is set to match its new state.
                displayPatternSwitch.setChecked(!displayPatternSwitch.isChecked());
                if (displayPatternSwitch.isChecked()) {
                    PassCodePrefs.setDisplayPattern(true, context);
                } else {
                    PassCodePrefs.setDisplayPattern(false, context);
                }
                if (System.currentTimeMillis() % 2L == 0L) {
                    showInterstitialAd();
                }
                break;
            case R.id.viewChangePicture:
                // When the permission is already granted, onPermissionGranted runs at once;
                // otherwise the system dialog is shown.
                requestPermissions(permissionRequestCode, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.viewChangeWall:
                replaceFragmentInContainer(R.id.main_layout, ThemeFragment.newInstance());
                // Unlike the other rows, this one shows the ad on every click.
                showInterstitialAd();
                break;
            case R.id.viewModern:
                selectPattern();
                if (System.currentTimeMillis() % 2L == 0L) {
                    showInterstitialAd();
                }
                break;
            case R.id.viewClassic:
                selectPasscode();
                if (System.currentTimeMillis() % 2L == 0L) {
                    showInterstitialAd();
                }
                break;
            case R.id.viewStylePass:
                // Nothing happens if main_layout already shows a LockStyleFragment.
                if (getCurrentFragment() instanceof LockStyleFragment) {
                    return;
                } else {
                    // passType holds the type last picked on this screen, which may differ from
                    // the saved one if setup was left unfinished.
                    replaceFragmentInContainer(R.id.set_pass_view, LockStyleFragment.newInstance(passType));
                    if (System.currentTimeMillis() % 2L == 0L) {
                        showInterstitialAd();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Without this the activity's manager would keep calling the listener after this view is
        // gone.
        requireActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This can only switch fingerprint unlock off, for example after every fingerprint was
        // removed in settings; it never turns it on.
        if (FingerprintApi.hasNativeFingerprintApi()) {
            if (!FingerprintSupport
                    .isFingerprintEnabled(context)) {
                fingerSwitch.setChecked(false);
                PassCodePrefs.setEnableFinger(context, fingerSwitch.isChecked());
            }
        } else {
            if (!FingerprintManagerCompat.from(context).hasEnrolledFingerprints()) {
                fingerSwitch.setChecked(false);
                PassCodePrefs.setEnableFinger(context, fingerSwitch.isChecked());
            }
        }
    }

    /**
     * Reads the style of the saved type; only styles 2 and 4 open the picture editor, while the ad
     * chance applies in every case.
     */
    protected void onPermissionGranted(int requestCode) {
        if (requestCode == permissionRequestCode) {
            savedPassStyle = PassCodePrefs.getPasscodeStyle(context);
            if (PassCodePrefs.getTypeKey(context) == LockThemes.PATTERN_TYPE) {
                savedPassStyle = PassCodePrefs.getPatternStyle(context);
            }
            switch (savedPassStyle) {
                case 2:
                case 4:
                    showChangePictureFragment();
                    break;
            }
            if (System.currentTimeMillis() % 2L == 0L) {
                showInterstitialAd();
            }
        }

    }


    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.set_password);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Back pops the activity's back stack rather than this fragment's child stack.
        toolbar.setNavigationOnClickListener(view -> requireActivity().getSupportFragmentManager().popBackStack());
        toolbar.inflateMenu(R.menu.menu_setting);

        toolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.action_more_app) {
                DialogHelper
                        .showMoreApps(requireActivity().getSupportFragmentManager());
                showInterstitialAd();
            }
            // Returning false leaves the menu item unconsumed.
            return false;
        });

    }

    /**
     * Skips the system dialog when every permission is already held; otherwise the platform
     * request is made and its answer arrives in onRequestPermissionsResult.
     */
    public void requestPermissions(int requestCode, @NonNull @Size(min = 1) String... perm) {
        if (hasPermissions(context, perm)) {
            onPermissionGranted(requestCode);
        } else {
            requestPermissions(perm, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permissions are checked again instead of reading grantResults; on denial nothing
        // happens.
        if (hasPermissions(context, permissions)) {
            onPermissionGranted(requestCode);
        }
    }

    public boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1) String... perms) {
        // Before Android M there are no runtime permissions, so every permission counts as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (this.context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }

        // Returns false at the first permission not granted; an empty array returns true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Saves the type other than the current one together with its style. It must run before the
     * saved type changes again, since getOtherPassType reads the current value.
     */
    private void savePassStyle(int style) {
        int type = getOtherPassType();
        // Example: with passcode saved and pattern setup finished with style 2, the type becomes
        // PATTERN_TYPE and the pattern style becomes 2, while the passcode style is kept.
        PassCodePrefs.setType(type, requireActivity().getApplicationContext());
        if (type == LockThemes.PASSCODE_TYPE) {
            PassCodePrefs.setPasscodeStyle(style, requireActivity().getApplicationContext());
        } else {
            PassCodePrefs.setPatternStyle(style, requireActivity().getApplicationContext());
        }
    }


}
