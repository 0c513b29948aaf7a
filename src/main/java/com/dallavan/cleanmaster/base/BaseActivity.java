/*
 * Gives activities a shared way to ask for runtime permissions through Dexter and to test whether
 * this app holds notification listener access. requestPermissions and requestPermission answer at
 * once when SystemUtils reports the permissions as held. Otherwise they run a Dexter check whose
 * listener calls back into overridable hooks: onAllPermissionsGranted and onPermissionsRejected
 * carry the caller's request code, and the single-permission hooks carry the permission name. The
 * hooks do nothing by default, so a subclass overrides only the outcomes it cares about.
 */
package com.dallavan.cleanmaster.base;

import android.content.ComponentName;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dallavan.cleanmaster.util.SystemUtils;
import com.dallavan.core.DialogHelper;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;
import com.karumi.dexter.listener.single.BasePermissionListener;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Secure settings entry that lists the enabled notification listeners;
     * isNotificationListenerEnabled splits it on ':' and parses each part as a flattened
     * ComponentName.
     */
    private static final String ENABLED_LISTENERS_KEY = "enabled_notification_listeners";

    /**
     * Dexter never sees requestCode; it is carried through the anonymous listener so the hooks can
     * tell one request from another.
     */
    protected void requestPermissions(final int requestCode, final String... permissions) {
        // When SystemUtils reports every permission as already held, the grant hook runs
        // synchronously and Dexter is never started; otherwise the hooks run later from Dexter's
        // listener.
        if (SystemUtils.hasPermissions(this, permissions)) {
            onAllPermissionsGranted(requestCode);
            return;
        }
        Dexter.withActivity(this)
                .withPermissions(permissions)
                .withListener(new BaseMultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        super.onPermissionRationaleShouldBeShown(permissions, token);
                        // Continuing at once skips any rationale UI; Dexter keeps the request
                        // pending until the token is continued or cancelled, so dropping this call
                        // would leave it with no callback.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        super.onPermissionsChecked(report);
                        // A partial grant counts as a rejection, and onPermissionsRejected
                        // receives only the denied responses: with two of three permissions
                        // granted it gets a one-element list.
                        if (report.areAllPermissionsGranted()) {
                            onAllPermissionsGranted(requestCode);
                        } else {
                            onPermissionsRejected(requestCode, report.getDeniedPermissionResponses());
                            // A permanently denied permission can no longer be prompted for, so a
                            // dialog follows the rejection hook; its button only dismisses it.
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                DialogHelper.showPermissionDeniedDialog(BaseActivity.this, requestCode, (dialog, which) -> dialog.dismiss());
                            }
                        }
                    }
                })
                .check();
    }

    /**
     * Empty hooks: a subclass that doesn't override them gets no signal for either outcome.
     */
    protected void onAllPermissionsGranted(int requestCode) {

    }
    protected void onPermissionsRejected(int requestCode, List<PermissionDeniedResponse> responseList) {

    }
    /**
     * Single-permission variant: reports through onSinglePermissionGranted or onSinglePermissionDenied with
     * the permission name.
     */
    protected void requestPermission(final String permission) {
        // Same short-circuit as requestPermissions: a permission that is already held reports
        // granted without a Dexter round trip.
        if (SystemUtils.hasPermission(this, permission)) {
            onSinglePermissionGranted(permission);
            return;
        }
        Dexter.withActivity(this)
                .withPermission(permission)
                .withListener(new BasePermissionListener() {
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        super.onPermissionDenied(response);
                        onSinglePermissionDenied(response.getPermissionName());
                    }

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        super.onPermissionGranted(response);
                        onSinglePermissionGranted(response.getPermissionName());
                    }

                }).check();
    }
    protected void onSinglePermissionGranted(String permission) {

    }
    protected void onSinglePermissionDenied(String  permission) {

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * Answers whether any enabled notification listener belongs to this app's package; a null or
     * empty setting gives false.
     */
    protected boolean isNotificationListenerEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), ENABLED_LISTENERS_KEY);
        if (!TextUtils.isEmpty(flat)) {
            // For example "com.x/com.x.A:com.y/.B" splits into two entries whose packages are
            // com.x and com.y; the second entry gives its class name relative to the package.
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                // An entry that doesn't parse as a component gives null and is skipped rather than
                // ending the search.
                if (cn != null) {
                    // Only the package is compared, so any listener class of this app counts as
                    // enabled.
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
