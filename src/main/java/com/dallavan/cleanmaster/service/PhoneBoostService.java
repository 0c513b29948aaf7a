/*
 * Lists running apps with their memory use in the background and reports them to one listener.
 * boost() then stops background apps and reports a cleaned figure two seconds later. Clients bind
 * through BoostBinder, set a listener, call startScan, and then call boost. onCreate stores the
 * application context, ActivityManager and PackageManager in package-visible fields.
 */
package com.dallavan.cleanmaster.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.dallavan.cleanmaster.model.AppMemoryItem;
import com.dallavan.cleanmaster.util.AppUtils;
import com.dallavan.cleanmaster.util.DeviceInfo;

import java.util.List;
import java.util.Random;

public class PhoneBoostService extends Service {
    Context context;
    ActivityManager activityManager = null;
    PackageManager packageManager = null;

    private BoostBinder binder = new BoostBinder();

    private BoostCallback listener;

    public class BoostBinder extends Binder {

        public PhoneBoostService getService() {
            return PhoneBoostService.this;
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class BoostLoadTask extends AsyncTask<Void, Integer, List<AppMemoryItem>> {

        @Override
        protected List<AppMemoryItem> doInBackground(Void... params) {
            return AppUtils.getRunningAppMemoryItems();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (listener != null) {
                // Forwards the first two progress values as progress and total; this runs only for
                // values passed to publishProgress.
                listener.onProgress(PhoneBoostService.this, values[0], values[1]);
            }
        }

        @Override
        protected void onPostExecute(List<AppMemoryItem> memoryItems) {
            if (listener != null) {
                listener.onScanFinished(PhoneBoostService.this, memoryItems);
            }
        }
    }

    public void startScan() {
        // Runs on AsyncTask's default serial executor, unlike the thread-pool executor used by
        // startScan in BatterySaverService and CpuCoolerService. A second scan waits for the first
        // to finish.
        new BoostLoadTask().execute();
    }

    public interface BoostCallback {

        void onProgress(Context context, int progress, int total);

        void onBoostDone(Context context, long cleaned);

        void onScanFinished(Context context, List<AppMemoryItem> data);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service after it is killed; clients use it through
        // binding.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        // A failure here is printed and leaves the affected field null.
        try {
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            packageManager = getApplicationContext().getPackageManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void boost(List<AppMemoryItem> items) {
        // cleaned is a value from 0 to 20000 inclusive. The items list is not read.
        long cleaned = new Random().nextInt(20000 - 0 + 1);

        // The kill runs on its own thread, so the caller's thread is not blocked.
        new Thread(() -> DeviceInfo.killBackgroundApps(getApplicationContext())).start();

        // The report fires after a fixed 2000 ms, not when the kill thread finishes. Handler()
        // binds to the calling thread's looper, so boost must be called from a thread that has
        // one.
        new Handler().postDelayed(() -> {
            if (listener != null) {
                listener.onBoostDone(getApplicationContext(), cleaned);
            }
        }, 2000);
    }

    public void setListener(BoostCallback listener) {
        this.listener = listener;
    }

}
