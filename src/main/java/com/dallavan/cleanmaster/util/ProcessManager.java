package com.dallavan.cleanmaster.util;

import android.app.ActivityManager;
import android.content.Context;

import com.dallavan.cleanmaster.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Running app processes as ActivityManager reports them. Since Android 7 the system shows an app
 * only its own processes here, so callers fall back to other sources when this list holds no
 * other app.
 */
public class ProcessManager {

    public static List<Process> getRunningProcesses() {
        List<Process> processes = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) MyApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // A null result leaves the list empty.
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                processes.add(new Process(info.pid, info.processName));
            }
        }
        return processes;
    }

    public static class Process {
        public final int pid;
        private final String name;

        Process(int pid, String name) {
            this.pid = pid;
            this.name = name;
        }

        /**
         * The process name up to its ":" suffix, which is the package that runs it.
         */
        public String getPackageName() {
            // "com.example.app:remote" gives "com.example.app". A process given a name not based
            // on its package returns that name unchanged.
            return name.split(":")[0];
        }
    }
}
