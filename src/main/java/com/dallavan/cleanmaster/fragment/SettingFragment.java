/*
 * Backs the settings screen: initViews fills the language, temperature-unit and version labels
 * from stored preferences and package info, and each click handler changes one setting or starts
 * an action. Language and temperature unit are read and written through PrefUtils, so each handler
 * updates the stored value and its label together. The three shortcut handlers share one shape: on
 * Android O and later they need usage-stats access, checked by hasUsageStatsAccess, before asking
 * the launcher to pin a shortcut, and they open a permission prompt when it is missing. On older
 * releases they broadcast the legacy install-shortcut intent instead.
 */
package com.dallavan.cleanmaster.fragment;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dallavan.cleanmaster.activity.BoostShortcutActivity;
import com.dallavan.cleanmaster.activity.CoolingShortcutActivity;
import com.dallavan.cleanmaster.activity.SaverShortcutActivity;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.permission.UsageAccessFragment;
import com.dallavan.cleanmaster.util.AppConstants;
import com.dallavan.cleanmaster.util.PrefUtils;
import com.dallavan.cleanmaster.util.SystemUtils;
import com.dallavan.core.CrsDialogFragment;
import com.too.spee.dean.R;

import java.util.Locale;

public class SettingFragment extends BaseFragment {

    /**
     * The three labels are assigned by SettingFragment_ViewBinding and set back to null by its
     * unbind, so they are only usable while the binding is in place.
     */
    @BindView(R.id.text_language)
    TextView textLanguage;

    @BindView(R.id.text_temp_unit)
    TextView textTempUnit;

    @BindView(R.id.text_version)
    TextView textVersion;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initViews(View view) {
        try {
            // The stored value is a language tag, and getDisplayLanguage names it in the device's
            // default locale, so a stored "fr" reads as French on an English device. Any failure
            // is only logged and leaves the label as laid out.
            String currentLocale = PrefUtils.getLanguage(getContext());
            Locale locale = new Locale(currentLocale);
            textLanguage.setText(locale.getDisplayLanguage());
        }catch (Exception e){
            e.printStackTrace();
        }

        // Any stored unit other than Celsius is shown as Fahrenheit.
        if(PrefUtils.getTempUnit(getContext()) == AppConstants.TEMP_UNIT_CELSIUS){
            textTempUnit.setText(R.string.temp_unit_c);
        }else {
            textTempUnit.setText(R.string.temp_unit_f);
        }

        try {
            // Flag 0 asks for no extra package data, since only versionName is used. If this
            // package can't be found, the label falls back to the fixed text 1.0.
            PackageInfo pInfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
            String versionName = pInfo.versionName;
            textVersion.setText(getString(R.string.version) + ": " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            textVersion.setText(getString(R.string.version) + ": 1.0");
            e.printStackTrace();
        }

    }

    @OnClick(R.id.language)
    public void changeLanguage() {
        try {
            // The resource array holds language tags, and languages holds their display names at
            // the same indexes, so which in the click callback indexes both arrays.
            String[] languagesTag = getResources().getStringArray(R.array.entries_list_language);
            final String[] languages = new String[languagesTag.length];
            int selectPosition = 0;
            for (int i=0; i<languagesTag.length; i++) {
                languages[i] = new Locale(languagesTag[i]).getDisplayLanguage();
                // Matching is case-insensitive. If no tag matches, the first entry is preselected,
                // and with duplicate tags the last match wins.
                if(PrefUtils.getLanguage(getContext()).equalsIgnoreCase(languagesTag[i])){
                    selectPosition = i;
                }
            }
            new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialog)
                    .setSingleChoiceItems(languages, selectPosition, (dialog, which) -> {
                        // Only the preference and the label change here; nothing in this handler
                        // reapplies the locale to screens that are already showing.
                        PrefUtils.setLanguage(getContext(), languagesTag[which]);
                        textLanguage.setText(languages[which]);
                        Toast.makeText(getActivity(), R.string.restart_to_apply_change, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }).setNegativeButton(android.R.string.cancel, null)
                    .show();
        }catch (Exception e){
            // Any exception, such as a missing resource, is logged and no dialog appears.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.change_password)
    public void changePassword(){
        String password = PassCodePrefs.getFirstPasscode(requireContext());
        if(password != null){
            replaceFragment(new SetPasswordFragment());
        }else {
            replaceFragment(ChangePasscodeFragment.newInstance(false));
        }
    }

    @OnClick(R.id.temp_unit)
    public void changeTempUnit(){
        // Both the label and the new preference come from this single read, and the label is set
        // before the preference is written. Any value other than Celsius flips to Celsius.
        if(PrefUtils.getTempUnit(getContext()) == AppConstants.TEMP_UNIT_CELSIUS){
            textTempUnit.setText(R.string.temp_unit_f);
            PrefUtils.setTempUnit(getContext(), AppConstants.TEMP_UNIT_FAHRENHEIT);
        }else {
            textTempUnit.setText(R.string.temp_unit_c);
            PrefUtils.setTempUnit(getContext(), AppConstants.TEMP_UNIT_CELSIUS);
        }
    }

    @OnClick(R.id.create_boost_shortcut)
    public void createBoostShortcut() {
        // On API 26 and later pinning goes through ShortcutManager, and on older releases through
        // the launcher broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Without usage-stats access no shortcut is requested at all; the user gets the
            // permission prompt instead and must tap again after granting it.
            if(hasUsageStatsAccess()) {
                // The localized label also serves as the shortcut id, so repeated requests under
                // the same language target the same id.
                ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, getString(R.string.boost));
                builder.setShortLabel(getString(R.string.boost));
                builder.setLongLabel(getString(R.string.boost));
                builder.setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_boost));
                Intent intent = new Intent(context, BoostShortcutActivity.class);
                // ShortcutInfo.Builder rejects an intent with no action, so setting one here is
                // required even though the target is a plain activity.
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                builder.setIntent(intent);
                ShortcutInfo shortcut = builder.build();
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                // A null callback means no IntentSender is fired when the user confirms the pin.
                shortcutManager.requestPinShortcut(shortcut,
                        null);
            }else {
                showUsagePermissionDialog();
            }
        } else {
            // The legacy broadcast wraps the launch intent together with a name and an icon
            // resource in the standard shortcut extras.
            Intent intent = new Intent(getActivity(), BoostShortcutActivity.class);
            Intent addIntent = new Intent();
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.boost));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getContext(), R.drawable.ic_shortcut_boost));
            addIntent.putExtra("duplicate", false);  //may it's already there so don't duplicate
            requireActivity().sendBroadcast(addIntent);
            // Only this legacy branch records the shortcut through markChecked, under the
            // SHORTCUT_BOOST key.
            PrefUtils.markChecked(getContext(), AppConstants.SHORTCUT_BOOST);
        }
    }

    /**
     * Same flow as createBoostShortcut, using the cooling label, icon and activity, and the
     * SHORTCUT_COOLING key.
     */
    @OnClick(R.id.create_cooling_shortcut)
    public void createCoolingShortcut() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(hasUsageStatsAccess()) {
                ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, getString(R.string.cooling));
                builder.setShortLabel(getString(R.string.cooling));
                builder.setLongLabel(getString(R.string.cooling));
                builder.setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_cooling));
                Intent intent = new Intent(context, CoolingShortcutActivity.class);
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                builder.setIntent(intent);
                ShortcutInfo shortcut = builder.build();
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                shortcutManager.requestPinShortcut(shortcut,
                        null);
            }else {
                showUsagePermissionDialog();
            }
        } else {
            Intent intent = new Intent(getActivity(), CoolingShortcutActivity.class);
            Intent addIntent = new Intent();
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.cooling));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getContext(), R.drawable.ic_shortcut_cooling));
            addIntent.putExtra("duplicate", false);  //may it's already there so don't duplicate
            requireActivity().sendBroadcast(addIntent);
            PrefUtils.markChecked(getContext(), AppConstants.SHORTCUT_COOLING);
        }
    }

    /**
     * Same flow as createBoostShortcut, using the saver label, icon and activity, and the
     * SHORTCUT_SAVER key.
     */
    @OnClick(R.id.create_saver_shortcut)
    public void createSaverShortcut() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(hasUsageStatsAccess()) {
                ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, getString(R.string.saver));
                builder.setShortLabel(getString(R.string.saver));
                builder.setLongLabel(getString(R.string.saver));
                builder.setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_saver));
                Intent intent = new Intent(context, SaverShortcutActivity.class);
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                builder.setIntent(intent);
                ShortcutInfo shortcut = builder.build();
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                shortcutManager.requestPinShortcut(shortcut,
                        null);
            }else {
                showUsagePermissionDialog();
            }
        } else {
            Intent intent = new Intent(getActivity(), SaverShortcutActivity.class);
            Intent addIntent = new Intent();
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.saver));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getContext(), R.drawable.ic_shortcut_saver));
            addIntent.putExtra("duplicate", false);  //may it's already there so don't duplicate
            requireActivity().sendBroadcast(addIntent);
            PrefUtils.markChecked(getContext(), AppConstants.SHORTCUT_SAVER);
        }

    }

    private void showUsagePermissionDialog() {
        // The message joins two string resources with no separator between them. Back presses and
        // outside taps can't close the alert. Permit shows UsageAccessFragment, also
        // non-cancelable and tagged with its simple class name, and then closes the alert, while
        // Cancel only closes it.
        new AlertDialog.Builder(context, R.style.AlertDialogTheme).setMessage(getString(R.string.for_android_5) + getString(R.string.request_permit_usage))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.permit), (dialog, which) -> {
                    FragmentManager fm = requireActivity().getSupportFragmentManager();
                    DialogFragment dialogFragment = new UsageAccessFragment();
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(fm, UsageAccessFragment.class.getSimpleName());
                    dialog.dismiss();
                }).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                }).show();
    }

    /**
     * Reads the app-op mode for usage stats under this app's own uid and package name. Only
     * MODE_ALLOWED counts as granted, so default, ignored or errored modes give false. Below API
     * 26 it returns true without checking.
     */
    public boolean hasUsageStatsAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean granted = false;
            try {
                PackageManager packageManager = requireActivity().getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(requireActivity().getPackageName(), 0);
                    AppOpsManager appOpsManager = (AppOpsManager) requireActivity().getSystemService(Context.APP_OPS_SERVICE);
                    int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                    granted = (mode == AppOpsManager.MODE_ALLOWED);
                }
            } catch (PackageManager.NameNotFoundException ignored) {

            }
            // Stays false when the package lookup fails or the package manager is null.
            return granted;
        } else {
            return true;
        }
    }

    @OnClick(R.id.rate_app)
    public void rateApp() {
        // Passes this app's own package name to SystemUtils.openMarket.
        SystemUtils.openMarket(requireContext(), requireActivity().getPackageName());
    }

    @OnClick(R.id.more_app)
    public void tryMoreApp() {
        // A fresh dialog is shown on the activity's fragment manager, tagged CrsDialogFragment,
        // each time the button is tapped.
        CrsDialogFragment dialog = new CrsDialogFragment();
        dialog.show(requireActivity().getSupportFragmentManager(), "CrsDialogFragment");
    }
}
