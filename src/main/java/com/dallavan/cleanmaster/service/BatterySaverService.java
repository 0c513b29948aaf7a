/*
 * Scans running apps in the background and reports the list to one registered listener, then on
 * request stops background apps and reports completion. Clients bind, get the service through
 * SaverBinder, set a listener, call startScan, and later call finishSaving. Results are delivered
 * on the main thread, and when no listener is set they are dropped without notice.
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
import com.dallavan.cleanmaster.util.DeviceInfo;

import java.util.List;

public class BatterySaverService extends Service {
    private SaverBinder binder = new SaverBinder();
    private SaverCallback listener;


    public class SaverBinder extends Binder {

        public BatterySaverService getService() {
            return BatterySaverService.this;
        }

    }

    /**
     * The task is an inner class, so it reads the listener field when it completes rather than
     * when it starts; a listener set during the scan receives the result.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaverLoadTask extends AsyncTask<Void, Void, List<NameSortedItem>> {
        @Override
        protected List<NameSortedItem> doInBackground(Void... params) {
            return AppUtils.getRunningAppItems();
        }

        @Override
        protected void onPostExecute(List<NameSortedItem> nameSortedItems) {
            if (listener != null) {
                listener.onScanFinished(BatterySaverService.this, nameSortedItems);
            }
        }
    }

    public void startScan() {
        // The task runs on the shared thread pool, so overlapping scans can run at once and each
        // one reports separately.
        new SaverLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public interface SaverCallback {

        void onScanFinished(Context context, List<NameSortedItem> nameSortedItems);

        void onPackageUpdate(Context context, String pkg);

        void onSaveDone(Context context, int stopped);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(SaverCallback listener) {
        this.listener = listener;
    }

    public void finishSaving(final int stopped) {
        new Thread(() -> DeviceInfo.killBackgroundApps(getApplicationContext())).start();

        // The report fires after a fixed 2000 ms, not when the kill thread finishes, and passes
        // stopped through unchanged. Handler() binds to the calling thread's looper, so the
        // caller's thread must have one.
        new Handler().postDelayed(() -> {
            if (listener != null) {
                listener.onSaveDone(getApplicationContext(), stopped);
            }
        }, 2000);
    }
}
