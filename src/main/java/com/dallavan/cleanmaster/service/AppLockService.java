/*
 * Polls which app is in front every 500 ms and opens AppLockScreenActivity when that app is
 * flagged as locked and has not been unlocked during this visit. It runs as a foreground service
 * from onCreate onward. It also listens for newly installed packages and, when the dialog setting
 * is on, offers to lock them through LockAppNewInstall. The static fields unlocked and
 * lockedPackage hold state for other code: the poll clears unlocked each time the front package
 * changes. On Lollipop and later the front app comes from usage events, and before that from the
 * running task list.
 */
package com.dallavan.cleanmaster.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.dallavan.cleanmaster.activity.AppLockScreenActivity;
import com.dallavan.cleanmaster.activity.LockAppNewInstall;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.util.AppLockNotification;

public class AppLockService extends Service{
    /**
     * Used only between packageReceiver and packageHandler; it just has to match on both sides.
     */
    private static final int MSG_PACKAGE_ADDED = 1048581;
    private static final String LOG_TAG = "AppLockService";
    private Handler handler;
    private String lastPackage;
    /**
     * Cleared by the poll whenever the foreground package changes. While it stays false, each 500
     * ms tick over a flagged app starts the lock screen again.
     */
    public static boolean unlocked;
    /**
     * Set to the flagged package just before the lock screen is started, so it names the app being
     * guarded.
     */
    public static String lockedPackage;
    private  ActivityManager activityManager;
    private static AppLockService instance;

    public AppLockService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate on the main thread, so the polling runnable also runs on the main
        // looper.
        handler = new Handler();
        instance = this;
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        registerPackageReceiver();
        // Going foreground in onCreate meets the startForeground requirement even before the first
        // start command arrives.
        startForegroundNotice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (packageReceiver != null){
            unregisterReceiver(packageReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startMonitoring();
        // After a START_STICKY restart the system delivers a null intent, and then only the
        // monitoring is resumed.
        if (intent != null){
            if (intent.getAction().equals("action_stop_notifi")) {
                stopForeground(true);
            } else if (intent.getAction().equals("action_start_notifi")){
                startForegroundNotice();
            }
        }
        return START_STICKY;
    }

    private  void registerPackageReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a "package:" data URI, so a filter without this scheme would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){
                // For the data "package:com.example.app" this yields "com.example.app".
                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                Message msg = packageHandler.obtainMessage(MSG_PACKAGE_ADDED);
                final Bundle data = new Bundle();
                data.putString("PackageName",packageName);
                msg.setData(data);
                msg.sendToTarget();
            }
        }
    };

    private Handler packageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PACKAGE_ADDED){
                String packageName = msg.getData().getString("PackageName");
                // The prompt appears only for a package that is not yet flagged as locked, and
                // only while the new-install dialog setting is enabled.
                if (!PassCodePrefs.readFlag(getApplicationContext(), packageName) && PassCodePrefs.isEnableDialog(getApplicationContext())){
                    getApplicationContext().startActivity(LockAppNewInstall.createIntent(getApplicationContext()).putExtra(LockAppNewInstall.EXTRA_INSTALL_APP, packageName));
                }
            }
        }
    };

    private void lockIfNeeded(){
        if (!unlocked){
            showLockScreen(this);
        }
    }

    /**
     * Asks the lock screen to hide through its static handler, if one exists, and then marks the
     * current visit as unlocked.
     */
    private void onUnlocked(){
        if (AppLockScreenActivity.lockHandler != null){
            AppLockScreenActivity.lockHandler.sendEmptyMessage(AppLockScreenActivity.MSG_HIDE_LOCK);
        }
        unlocked = true;
    }

     public static AppLockService getInstance(){
        if (instance == null){
            instance = new AppLockService();
        }
        return instance;
    }

    /**
     * Before Lollipop this reads the top activity of the most recent task. From Lollipop on it
     * uses usage events, which can return null; the poll treats null as empty.
     */
    private String getForegroundPackage(){
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ComponentName foregroundComponent;
            foregroundComponent = activityManager.getRunningTasks(1).get(0).topActivity;
            return foregroundComponent != null ?foregroundComponent.getPackageName() : "";
        } else {
            UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            return queryForegroundPackage(usm);
        }
    }

    // Polls the foreground app every 500 ms and shows the lock screen for locked apps
    private void startMonitoring(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                String currentPackage = getForegroundPackage();
                // This app's own package is ignored. So when the lock screen itself comes forward,
                // lastPackage still names the locked app and unlocked is not reset.
                if (!TextUtils.isEmpty(currentPackage) && !currentPackage.equals(getPackageName())){
                    if (TextUtils.isEmpty(lastPackage) || !lastPackage.equals(currentPackage)){
                        lastPackage = currentPackage;
                        unlocked = false;
                    }
                    // Only timeout mode 3 locks on this path. Other modes take no action here.
                    if (PassCodePrefs.getRecentLockedTimeOut(getApplicationContext()) == 3
                            && !unlocked && PassCodePrefs.readFlag(getApplicationContext(), currentPackage)){
                        lockedPackage = currentPackage;
                        lockIfNeeded();
                    }
                }
                // Reschedules itself. onDestroy stops the loop by removing every callback from
                // this handler.
                handler.postDelayed(this, 500);
            }
        });
    }

    public static void showLockScreen(Context context){
        Intent intent = new Intent(context, AppLockScreenActivity.class);
        // NEW_TASK is needed when an activity is started from a context that is not an activity,
        // such as this service.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startForegroundNotice(){
        Notification notification = AppLockNotification.createAppLockNotification(getApplicationContext());
        startForeground(999, notification);
    }

    /**
     * Scans the last 10 s of usage events and keeps the package of the last MOVE_TO_FOREGROUND
     * event. For example, A at t-8 s and B at t-3 s give B. With no switch in that window, or when
     * the query throws, it returns null.
     */
    public String queryForegroundPackage(UsageStatsManager usageStatsManager) {
        String currentApp = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                long time = System.currentTimeMillis();
                UsageEvents usageEvents = usageStatsManager.queryEvents(time - 10000, time);
                UsageEvents.Event event = new UsageEvents.Event();
                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        currentApp = event.getPackageName();
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return currentApp;
    }
}
