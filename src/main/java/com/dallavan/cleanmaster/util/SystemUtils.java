/*
 * Collects unrelated platform helpers: permission and usage-access checks, opening a store page,
 * network state, screen size, background JPEG saving, Universal Image Loader display options,
 * package presence and a feedback email chooser. The methods share no state, and each works only
 * on the Context or arguments it is given.
 */
package com.dallavan.cleanmaster.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.FileOutputStream;
import java.io.IOException;

public class SystemUtils {
    /**
     * Returns true only if every named permission is granted. With no arguments the loop does not
     * run and the result is true. After the first denial, && short-circuits and later permissions
     * are not checked.
     */
    public static boolean hasPermissions(Context context, String... permission) {
        boolean hasPermission = true;
        for (String s : permission) {
            hasPermission = hasPermission && ContextCompat.checkSelfPermission(context,
                    s) == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    /**
     * open this app market
     */
    public static void openMarket(Context context, String pkgName) {
        // Tries the market: scheme first. If no activity handles it, the code retries with a web
        // store URL, and an ActivityNotFoundException from that second attempt is not caught.
        // NO_HISTORY keeps the store out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it in a new task.
        Uri uri = Uri.parse("market://details?id=" + pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName));
            context.startActivity(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;

        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        boolean granted = true;

        if (mode == AppOpsManager.MODE_DEFAULT) {
            // Default mode: fall back to the permission check
            granted = (context.checkCallingOrSelfPermission(android.Manifest.permission
                    .PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
        } else {
            granted = mode == AppOpsManager.MODE_ALLOWED;
        }

        return granted;
    }

    /**
     * True when there is an active network that is connected or connecting; no active network
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Returns {width, height} in pixels from the display metrics of the resources, which follow
     * the current orientation.
     */
    public static int[] getScreenSize(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return new int[]{width, height};
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writes bmpImage as JPEG at quality 0 to 100 to path on the AsyncTask thread pool, then runs
     * callback on the main thread. Write failures are only printed, so the callback runs whether
     * or not the file was saved. The stream is closed in finally, even after an error.
     */
    public static void saveBitmapAsync(final Bitmap bmpImage, final int quality, final String path, final Runnable callback){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(path);
                    bmpImage.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    if(outputStream != null){
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(callback != null){
                    callback.run();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Options for image loading: a 400 ms fade-in, disk cache on and memory cache off, EXIF
     * orientation honored, RGB_565 bitmaps at two bytes per pixel, and exact scaling to the target
     * size.
     */
    public static DisplayImageOptions buildDisplayOptions(){
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(false)
                .displayer(new FadeInBitmapDisplayer(400))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * A package counts as installed when getPackageInfo succeeds; only NameNotFoundException is
     * caught and mapped to false.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager pm) {
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a chooser of mailto: handlers addressed to feedbackEmail, with the subject built as
     * appName followed by ": Feedback".
     */
    public static void sendFeedbackEmail(Context context, String appName, String feedbackEmail) {
        Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", feedbackEmail, null));
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, appName + ": Feedback");

        context.startActivity(Intent.createChooser(feedbackIntent, "Feedback"));
    }
}
