/*
 * Shows a themed list dialog whose rows come from the more_apps_names array resource. The tapped
 * row index picks the package at the same index of PACKAGES, so the array resource must keep this
 * order and have no more entries than PACKAGES, or the tap throws ArrayIndexOutOfBoundsException.
 */
package com.dallavan.core;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dallavan.cleanmaster.util.SystemUtils;
import com.too.spee.dean.R;

/** The more-apps dialog: the maker's other apps, each opened when installed, else its store page. */
public class CrsDialogFragment extends DialogFragment {
    private static final String[] PACKAGES = {"com.too.spee.dean.pro", "com.example.airforce"};

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setTitle(R.string.more_apps)
                .setItems(R.array.more_apps_names, (dialog, which) -> {
                    // getLaunchIntentForPackage gives null when the package is not installed or
                    // has no launcher activity, which sends the tap to SystemUtils.openMarket.
                    Intent intent = requireContext().getPackageManager().getLaunchIntentForPackage(PACKAGES[which]);
                    if (intent != null) {
                        startActivity(intent);
                    } else {
                        SystemUtils.openMarket(requireContext(), PACKAGES[which]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
