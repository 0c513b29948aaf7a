/*
 * Runs the CPU cooler from a home-screen shortcut: startOptimization either shows the
 * already-optimized message after a delay or binds CpuCoolerService. Once connected, this activity
 * becomes the service's listener and starts a scan; onScanFinished asks the service to cool, and
 * onCooled records the time and shows the drop. showResult, from the base class, ends the
 * activity, and onDestroy detaches and unbinds when the connection is live.
 */
package com.dallavan.cleanmaster.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.dallavan.cleanmaster.model.NameSortedItem;
import com.dallavan.cleanmaster.service.CpuCoolerService;
import com.dallavan.cleanmaster.util.AppConstants;
import com.dallavan.cleanmaster.util.PrefUtils;
import com.too.spee.dean.R;

import java.util.List;

/** Target of the cooling shortcut: the CPU cooler's scan and cool down, without its screen. */
public class CoolingShortcutActivity extends ShortcutActivity implements CpuCoolerService.CoolerCallback {
    private CpuCoolerService coolerService;
    private boolean serviceBound = false;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Marks the connection as live so onDestroy knows there is a listener to clear and a
            // binding to release.
            serviceBound = true;
            coolerService = ((CpuCoolerService.CoolerBinder) service).getService();
            coolerService.setListener(CoolingShortcutActivity.this);
            coolerService.startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            serviceBound = false;
            coolerService = null;
        }
    };

    @Override
    protected void onDestroy() {
        if (serviceBound) {
            coolerService.setListener(null);
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    protected void startOptimization() {
        // A cooling within the recent threshold (the screen's own key) shows the optimized result.
        if (PrefUtils.isWithinRecentThreshold(this, AppConstants.OPTIMIZE_CPU_COOLER)) {
            // The 1500 ms delay keeps the turning icon on screen before the toast and finish.
            new Handler().postDelayed(() -> showResult("CPU " + getString(R.string.optimized)), 1500);
        } else {
            bindService(new Intent(this, CpuCoolerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void setShortcutIcon() {
        shortcutImage.setImageResource(R.drawable.ic_shortcut_cooling);
    }

    @Override
    public void onScanFinished(Context context, List<NameSortedItem> nameSortedItems) {
        coolerService.cool();
    }

    @Override
    public void onCooled(Context context, int cooled) {
        // Recording the time makes a run within the recent threshold take the short path in
        // startOptimization.
        PrefUtils.recordTimestamp(context, AppConstants.OPTIMIZE_CPU_COOLER);
        // The Celsius branch shows cooled as is; for Fahrenheit the drop is only scaled by 1.8,
        // with no 32 offset, since a change in temperature has none: 5 gives (int) 9.0 = 9°F, 3
        // gives (int) 5.4 = 5°F.
        String drop = PrefUtils.getTempUnit(context) == AppConstants.TEMP_UNIT_CELSIUS ? cooled + "°C" : (int) (1.8 * cooled) + "°F";
        showResult(drop + " " + getString(R.string.dropped));
    }
}
