/*
 * Tools screen with toggles for an ongoing clean notification, the smart charge service and an
 * app-lock dialog option, plus entries for app lock, other screens and outside packages. Clicks
 * arrive through ButterKnife bindings. Each toggle first checks the permission it needs:
 * draw-over-apps on M and later, usage access on Lollipop and later. If that permission is
 * missing, the toggle sends the user to grant it and leaves the state unchanged. Toggle state is
 * saved in PrefUtils or PassCodePrefs and mirrored on the switches, and initViews restores the
 * notification and service from those preferences each time the view is created.
 */
package com.dallavan.cleanmaster.fragment;

import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dallavan.cleanmaster.activity.AppLockActivity;
import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.listener.ListenerHolder;
import com.dallavan.cleanmaster.listener.StateListener;
import com.dallavan.cleanmaster.permission.UsageAccessFragment;
import com.dallavan.cleanmaster.service.SmartChargeService;
import com.dallavan.cleanmaster.util.AppConstants;
import com.dallavan.cleanmaster.util.AppLockNotification;
import com.dallavan.cleanmaster.util.PrefUtils;
import com.dallavan.cleanmaster.util.SystemUtils;
import com.too.spee.dean.R;

public class ToolsFragment extends BaseFragment implements StateListener {
    /**
     * Request code sent with the overlay-permission settings intent.
     */
    private static final int OVERLAY_REQUEST_CODE = 0x101;
    /**
     * Package-private so that ToolsFragment_ViewBinding can assign it.
     */
    @BindView(R.id.switch_notification)
    SwitchCompat switchNotification;
    @BindView(R.id.switch_smart_charge)
    SwitchCompat switchSmartCharge;
    @BindView(R.id.enableDialog)
    SwitchCompat enableDialog;
    @BindView(R.id.showDialog)
    View showDialog;
    /**
     * Channel id shared by the channel that is created and the notification that is posted in
     * showCleanNotification.
     */
    public static final String CHANNEL_ID = "Clean Channel";
    /**
     * Set in initViews; the notify and cancel calls use this field.
     */
    private NotificationManager notificationManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tools;
    }

    /**
     * Reads the app-op mode for usage stats under this app's uid, and only MODE_ALLOWED counts. A
     * missing package or package manager gives false, and before Lollipop it returns true without
     * checking.
     */
    private boolean hasUsageStatsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                PackageManager packageManager = requireActivity().getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(requireActivity().getPackageName(), 0);
                    AppOpsManager appOpsManager = (AppOpsManager) requireActivity().getSystemService(Context.APP_OPS_SERVICE);
                    int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                    return mode == AppOpsManager.MODE_ALLOWED;
                }
            } catch (PackageManager.NameNotFoundException ignored) {

            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the system overlay-permission screen for this package only when the permission is not
     * granted yet. No toggle changes, so the user taps again after granting.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if Android M or higher
            if (!Settings.canDrawOverlays(getActivity())) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + requireActivity().getPackageName()));
                startActivityForResult(myIntent, OVERLAY_REQUEST_CODE);
            }
        }
    }


    /**
     * Posts an ongoing notification with a custom layout whose four buttons each open MainActivity
     * with a different action. On O and later the low-importance channel is registered first;
     * registering an id that already exists adds no second channel.
     */
    private void showCleanNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Clean Master", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        RemoteViews contentView = new RemoteViews(requireActivity().getPackageName(), R.layout.view_notification);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(requireContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_phone_upgrade_wd)
                .setContentTitle(getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setShowWhen(false)
                .setContent(contentView);

        // One Intent is reused. PendingIntent.getActivity captures it as it is at each call, so
        // changing the action afterwards leaves earlier buttons alone, and each button also gets
        // its own request code.
        Intent intentNotification = new Intent(getActivity(), MainActivity.class);
        intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intentNotification.setAction("action_clean_junk");
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), AppConstants.NOTIFICATION_REQUEST_CLEAN_JUNK, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.clean_junk, pendingIntent);

        intentNotification.setAction("action_phone_boost");
        pendingIntent = PendingIntent.getActivity(getContext(), AppConstants.NOTIFICATION_REQUEST_PHONE_BOOST, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.phone_boost, pendingIntent);

        intentNotification.setAction("action_cpu_cooler");
        pendingIntent = PendingIntent.getActivity(getContext(), AppConstants.NOTIFICATION_REQUEST_CPU_COOLER, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.cpu_cooler, pendingIntent);

        intentNotification.setAction("action_battery_saver");
        pendingIntent = PendingIntent.getActivity(getContext(), AppConstants.NOTIFICATION_REQUEST_BATTERY_SAVER, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.battery_saver, pendingIntent);

        notificationBuilder.build();
        this.notificationManager.notify(AppConstants.CLEAN_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Explains why usage access is needed. Permit opens UsageAccessFragment as a dialog that
     * cannot be cancelled; Cancel only closes this dialog.
     */
    private void showUsagePermissionDialog() {
        new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setMessage(getString(R.string.for_android_5) + getString(R.string.request_permit_usage))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.permit), (dialogInterface, i) -> {
                    FragmentManager manager = requireActivity().getSupportFragmentManager();
                    DialogFragment dialogFragment = new UsageAccessFragment();
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(manager, UsageAccessFragment.class.getSimpleName());
                    dialogInterface.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    /**
     * Each time the view is created, the notification is posted again and the service restarted if
     * their preferences are on, then the switches are synced to the stored values.
     */
    @Override
    protected void initViews(View view) {
        notificationManager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        if (PrefUtils.isNotificationEnabled(getContext())) {
            showCleanNotification();
        }

        if (PrefUtils.isSmartChargeEnabled(getContext())) {
            requireActivity().startService(new Intent(getActivity(), SmartChargeService.class));
        }

        switchNotification.setChecked(PrefUtils.isNotificationEnabled(getContext()));
        switchSmartCharge.setChecked(PrefUtils.isSmartChargeEnabled(getContext()));

        enableDialog.setChecked(PassCodePrefs.isEnableDialog(requireContext()));

        // Registers this fragment with ListenerHolder so it receives onStateChanged.
        ListenerHolder.getInstance().setListener(this);
    }

    /**
     * Flips the stored notification setting. Example: stored false becomes true, the notification
     * is posted, the switch is checked and true is saved. Without usage access on Lollipop and
     * later, only the dialog appears.
     */
    @OnClick(R.id.notification)
    void enableNotificationCleaner() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || hasUsageStatsPermission()) {
            boolean enable = !PrefUtils.isNotificationEnabled(getContext());
            if (enable) {
                showCleanNotification();
            } else {
                notificationManager.cancel(AppConstants.CLEAN_NOTIFICATION_ID);
            }
            switchNotification.setChecked(enable);
            PrefUtils.setNotificationEnabled(getContext(), enable);
        } else {
            showUsagePermissionDialog();
        }
    }

    /**
     * Without overlay permission on M and later, only the permission screen opens. Otherwise it
     * flips the preference and starts or stops SmartChargeService to match.
     */
    @OnClick(R.id.smart_charge)
    void doSmartCharge() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
            requestOverlayPermission();
        } else {
            boolean enable = !PrefUtils.isSmartChargeEnabled(getContext());
            Intent intent = new Intent(getActivity(), SmartChargeService.class);
            if (enable) {
                requireActivity().startService(intent);
            } else {
                requireActivity().stopService(intent);
            }
            switchSmartCharge.setChecked(enable);
            PrefUtils.setSmartChargeEnabled(getContext(), enable);
        }
    }

    /**
     * Launches the package if it is installed and has a launch intent, and otherwise opens its
     * store page through SystemUtils.openMarket.
     */
    @OnClick(R.id.buy_pro_version)
    void openProVersion() {
        if (SystemUtils.isPackageInstalled("com.too.spee.dean.pro",
                requireActivity().getPackageManager())) {
            Intent intent =
                    requireActivity().getPackageManager().getLaunchIntentForPackage("com.too.spee.dean.pro");
            if (intent != null) {
                startActivity(intent);
            } else {
                SystemUtils.openMarket(requireContext(), "com.too.spee.dean.pro");
            }
        } else {
            SystemUtils.openMarket(requireContext(), "com.too.spee.dean.pro");
        }
    }

    /**
     * Same flow as openProVersion, for another package id.
     */
    @OnClick(R.id.space_force)
    void openSpaceForceGame() {
        if (SystemUtils.isPackageInstalled("com.example.airforce",
                requireActivity().getPackageManager())) {
            Intent intent
                    = requireActivity().getPackageManager().getLaunchIntentForPackage("com.example.airforce");
            if (intent != null) {
                startActivity(intent);
            } else {
                SystemUtils.openMarket(requireContext(), "com.example.airforce");
            }
        } else {
            SystemUtils.openMarket(requireContext(), "com.example.airforce");
        }
    }

    /**
     * Navigation comes before the ad, and showInterstitialAd skips hosts that are not
     * MainActivity.
     */
    @OnClick(R.id.app_manager)
    void doManagerApps() {
        replaceFragment(new AppManagerFragment());
        showInterstitialAd();
    }

    /**
     * Needs a first passcode; without one it opens ChangePasscodeFragment with false instead. With
     * one, it checks overlay and then usage permission before flipping the dialog preference, and
     * turning it on also starts the app-lock notification.
     */
    @OnClick(R.id.showDialog)
    void enableShowDialog() {
        if (PassCodePrefs.getFirstPasscode(requireActivity()) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
                requestOverlayPermission();
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || hasUsageStatsPermission()) {
                    if (PassCodePrefs.isEnableDialog(context)) {
                        enableDialog.setChecked(false);
                        PassCodePrefs.setEnableDialog(false, context);
                    } else {
                        enableDialog.setChecked(true);
                        PassCodePrefs.setEnableDialog(true, context);
                        AppLockNotification.startAppLockNotification(context);
                    }
                } else {
                    showUsagePermissionDialog();
                }
            }
        } else {
            replaceFragment(ChangePasscodeFragment.newInstance(false));
        }
    }

    /**
     * Called through ListenerHolder, and only makes showDialog clickable again.
     */
    @Override
    public void onStateChanged() {
        showDialog.setClickable(true);
    }

    /**
     * Overlay permission is checked first. After that, app lock opens if a passcode exists;
     * otherwise ChangePasscodeFragment opens with true so one can be set.
     */
    @OnClick(R.id.app_lock)
    void openAppLock() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
            requestOverlayPermission();
        } else {
            if (PassCodePrefs.getFirstPasscode(requireActivity()) != null) {
                startActivity(new Intent(getActivity(), AppLockActivity.class));
            } else {
                replaceFragment(ChangePasscodeFragment.newInstance(true));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.device_info)
    void showDeviceInfo() {
        replaceFragment(new DeviceInfoFragment());
        showInterstitialAd();
    }
}
