/*
 * Shortcut screen that frees RAM through PhoneBoostService. If a boost ran recently, it shows an
 * "optimized" result after 1.5 seconds without scanning. Otherwise it binds the service, and the
 * connection registers this activity as listener and starts a scan. The scan result goes straight
 * to boost, and onBoostDone records the time and freed size, then shows the formatted amount. The
 * binding is released in onDestroy.
 */
package com.dallavan.cleanmaster.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.dallavan.cleanmaster.model.AppMemoryItem;
import com.dallavan.cleanmaster.service.PhoneBoostService;
import com.dallavan.cleanmaster.util.AppConstants;
import com.dallavan.cleanmaster.util.FileSizeUtils;
import com.dallavan.cleanmaster.util.PrefUtils;
import com.too.spee.dean.R;

import java.util.List;

public class BoostShortcutActivity extends ShortcutActivity implements PhoneBoostService.BoostCallback {

    private PhoneBoostService boostService;
    private boolean serviceBound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            serviceBound = true;

            // The listener is set before startScan, so onScanFinished and onBoostDone reach this
            // activity.
            boostService = ((PhoneBoostService.BoostBinder) service).getService();
            boostService.setListener(BoostShortcutActivity.this);
            boostService.startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this only when the service connection is lost unexpectedly, not on
            // unbindService; the listener is cleared so the service holds no reference here.
            serviceBound = false;
            boostService.setListener(null);
            boostService = null;
        }
    };

    @Override
    protected void onDestroy() {
        // Unbinds only if bindService registered the connection; serviceBound is never reset on
        // successful unbind.
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    protected void startOptimization() {
        // Within the recent threshold no scan is done; the 1500 ms delay stands in for the work
        // before the result is shown.
        if (PrefUtils.isWithinRecentThreshold(this,
                AppConstants.OPTIMIZE_PHONE_BOOST)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult("RAM " + getString(R.string.optimized));
                }
            }, 1500);

        } else {
            // bindService returns true when binding has started, so onDestroy unbinds even if the
            // connection never completed.
            serviceBound = bindService(new Intent(this, PhoneBoostService.class), serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void setShortcutIcon() {
        shortcutImage.setImageResource(R.drawable.ic_boost);
    }

    @Override
    public void onScanFinished(Context context, List<AppMemoryItem> result) {
        // Every scanned app is passed on to boost; the chain runs scan, then boost, then
        // onBoostDone.
        boostService.boost(result);
    }

    @Override
    public void onBoostDone(Context context, long freedMemory) {
        // The timestamp makes a later startOptimization inside the threshold skip the scan; the
        // freed byte count is saved and formatted for display.
        PrefUtils.recordTimestamp(context, AppConstants.OPTIMIZE_PHONE_BOOST);
        PrefUtils.setOptimizedMemorySize(context, freedMemory);
        showResult(FileSizeUtils.formatSize(freedMemory)
                + " " + getString(R.string.optimized));
    }

    @Override
    public void onProgress(Context context, int appsScanned, int totalApps) {
    }
}
