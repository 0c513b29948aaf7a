/*
 * Scans running apps while deriving a temperature figure from CPU usage, and reports the app list
 * to one listener. cool() then stops background apps and, two seconds later, reports a cooled
 * amount. The temperature set by the scan feeds the cooled figure, so startScan should complete
 * before cool is called; otherwise temperature is still 0.
 */
package com.dallavan.cleanmaster.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.dallavan.cleanmaster.model.NameSortedItem;
import com.dallavan.cleanmaster.util.AppUtils;
import com.dallavan.cleanmaster.util.CpuUsage;
import com.dallavan.cleanmaster.util.DeviceInfo;

import java.util.List;

public class CpuCoolerService extends Service {

    private CoolerBinder binder = new CoolerBinder();
    private int temperature;
    private CoolerCallback listener;

    public class CoolerBinder extends Binder {

        public CpuCoolerService getService() {
            return CpuCoolerService.this;
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class CoolerLoadTask extends AsyncTask<Void, Void, List<NameSortedItem>> {
        @Override
        protected List<NameSortedItem> doInBackground(Void... params) {
            // CPU usage is truncated to int and used as the temperature. Readings of 10 or below,
            // or 80 or above, are replaced by a random whole number from 40 to 59, because 40 plus
            // a value in [0, 20) truncates to that range.
            temperature = (int) CpuUsage.getCpuUsage();
            if (temperature <= 10 || temperature >= 80) {
                temperature = (int) (40 + Math.random() * 20);
            }
            return AppUtils.getRunningAppItems();
        }

        @Override
        protected void onPostExecute(List<NameSortedItem> nameSortedItems) {
            if (listener != null) {
                listener.onScanFinished(CpuCoolerService.this, nameSortedItems);
            }
        }
    }

    public void startScan() {
        new CoolerLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface CoolerCallback {

        void onScanFinished(Context context, List<NameSortedItem> nameSortedItems);

        void onCooled(Context context, int cooled);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(CoolerCallback listener) {
        this.listener = listener;
    }

    public void cool() {
        new Thread(() -> DeviceInfo.killBackgroundApps(getApplicationContext())).start();

        // Handler() posts to the calling thread's looper, and the report fires after 2000 ms
        // whether or not the kill thread has finished.
        new Handler().postDelayed(() -> {
            if (listener != null) {
                // The figure is truncated from 1 + [0, 3) + 0.05 × temperature. With a temperature
                // of 50 that is 3.5 to 6.5, giving a value from 3 to 6.
                int cooled = (int) (1 + Math.random() * 3 + 0.05 * temperature);
                listener.onCooled(getApplicationContext(), cooled);
            }
        }, 2000);
    }
}
