/*
 * Asks whether to lock the app named by the install_app extra, showing its label and icon; the
 * lock button saves that package's lock flag as true before closing, and skip only closes.
 */
package com.dallavan.cleanmaster.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.too.spee.dean.R;

/**
 * Started by the lock services after a package is installed (extra install_app): offers to lock
 * the new app; on accept the app's lock flag is saved where the services read it.
 */
public class LockAppNewInstall extends Activity {
    public static final String EXTRA_INSTALL_APP = "install_app";

    public static Intent createIntent(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as a service, start
        // this screen.
        return new Intent(context, LockAppNewInstall.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_app_new_install);
        final String packageName = getIntent().getStringExtra(EXTRA_INSTALL_APP);
        PackageManager pm = getPackageManager();
        // The package name serves as the label, and no icon is set, when the package cannot be
        // found.
        CharSequence label = packageName;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            label = info.loadLabel(pm);
            ((ImageView) findViewById(R.id.new_app_icon)).setImageDrawable(info.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.new_app_message)).setText(getString(R.string.lock_new_app, label));
        findViewById(R.id.btn_lock_new_app).setOnClickListener(v -> {
            PassCodePrefs.saveFlag(getApplicationContext(), packageName, true);
            finish();
        });
        findViewById(R.id.btn_skip_new_app).setOnClickListener(v -> finish());
    }
}
