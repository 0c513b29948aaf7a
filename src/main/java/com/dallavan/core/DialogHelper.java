/*
 * Builds the app's themed AlertDialogs and shows them at once. Both permission dialogs pass button
 * taps to the caller's listener; the refused-for-good variant first opens the app's details page
 * in system settings and then passes the same tap on, while its cancel button goes straight to the
 * listener. showMoreApps shows CrsDialogFragment under a fixed tag.
 */
package com.dallavan.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.too.spee.dean.R;

/** The app's shared dialogs: permission explanations and the more-apps list. */
public class DialogHelper {

    /** A permission was refused for good: the dialog offers the app's system settings page. */
    public static void showPermissionDeniedDialog(Activity activity, int requestCode, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setMessage(R.string.permission_denied_forever)
                .setPositiveButton(R.string.open_settings, (dialog, which) -> {
                    // ACTION_APPLICATION_DETAILS_SETTINGS needs the package as a package: URI to
                    // open this app's page.
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName())));
                    listener.onClick(dialog, which);
                })
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }

    /** A permission the feature needs was refused. */
    public static void showPermissionDialog(Activity activity, int requestCode, DialogInterface.OnClickListener listener) {
        // Only an OK button; closing with back or a touch outside dismisses the dialog without
        // calling the listener.
        new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setMessage(R.string.permission_required)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public static void showMoreApps(FragmentManager fragmentManager) {
        new CrsDialogFragment().show(fragmentManager, "CrsDialogFragment");
    }
}
