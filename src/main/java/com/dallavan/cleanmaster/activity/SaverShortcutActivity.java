/*
 * Runs the battery saver from a home-screen shortcut. If the saver ran within the recent
 * threshold, the saved message appears after 1.5 seconds; otherwise BatterySaverService is bound,
 * this activity becomes its listener and a scan starts. When the scan ends, saving is finished for
 * the full count of apps found, and onSaveDone records the time and shows how many apps were
 * stopped. showResult closes the activity, and onDestroy detaches and unbinds a live connection.
 */
package com.dallavan.cleanmaster.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.dallavan.cleanmaster.model.NameSortedItem;
import com.dallavan.cleanmaster.service.BatterySaverService;
import com.dallavan.cleanmaster.util.AppConstants;
import com.dallavan.cleanmaster.util.PrefUtils;
import com.too.spee.dean.R;

import java.util.List;

/** Target of the saver shortcut: the battery saver's scan and save, without its screen. */
public class SaverShortcutActivity extends ShortcutActivity implements BatterySaverService.SaverCallback {
    private BatterySaverService saverService;
    private boolean serviceBound = false;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Set only once connected; onDestroy reads it to decide whether there is a listener to
            // clear and a binding to release.
            serviceBound = true;
            saverService = ((BatterySaverService.SaverBinder) service).getService();
            saverService.setListener(SaverShortcutActivity.this);
            saverService.startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            serviceBound = false;
            saverService = null;
        }
    };

    @Override
    protected void onDestroy() {
        if (serviceBound) {
            saverService.setListener(null);
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    protected void startOptimization() {
        if (PrefUtils.isWithinRecentThreshold(this, AppConstants.OPTIMIZE_BATTERY_SAVER)) {
            // The delay keeps the turning icon on screen for 1.5 seconds before the toast and
            // finish.
            new Handler().postDelayed(() -> showResult(getString(R.string.battery_saved)), 1500);
        } else {
            bindService(new Intent(this, BatterySaverService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void setShortcutIcon() {
        shortcutImage.setImageResource(R.drawable.ic_shortcut_saver);
    }

    @Override
    public void onScanFinished(Context context, List<NameSortedItem> apps) {
        // Every app found is stopped, as the saver screen starts with all of them selected.
        saverService.finishSaving(apps.size());
    }

    /**
     * Per-package progress has no view on this screen, so it is ignored.
     */
    @Override
    public void onPackageUpdate(Context context, String pkg) {
    }

    @Override
    public void onSaveDone(Context context, int stopped) {
        // The timestamp makes a run within the threshold take the short path next time.
        PrefUtils.recordTimestamp(context, AppConstants.OPTIMIZE_BATTERY_SAVER);
        // With stopped = 4 the toast reads the stopped string, then 4, then the
        // battery_draining_apps string, joined by spaces.
        showResult(getString(R.string.stopped) + " " + stopped + " " + getString(R.string.battery_draining_apps));
    }
}
