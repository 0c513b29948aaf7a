/*
 * Reads and writes app settings in the default SharedPreferences: the temperature unit,
 * smart-charge and notification switches, a stored index, the optimized memory size, the language,
 * and per-key timestamps and flags. Every write goes through edit().apply(), which updates memory
 * at once and persists asynchronously. Boolean getters default to false when a key was never
 * written.
 */
package com.dallavan.cleanmaster.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public class PrefUtils {
    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    public static void putInt(Context context, String key, int value){
        getPrefs(context).edit().putInt(key, value).apply();
    }
    public static void putLong(Context context, String key, long value){
        getPrefs(context).edit().putLong(key, value).apply();
    }
    public static void putBoolean(Context context, String key, boolean value){
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setTempUnit(Context context, int temp){
        putInt(context, "temp_unit", temp);
    }

    public static void setSmartChargeEnabled(Context context, boolean enabled){
        putBoolean(context, "enable_smart_charge", enabled);
    }

    /**
     * True when the timestamp under key is less than RECENT_THRESHOLD_MS old. An unset key reads
     * as 0, so the difference is the whole current epoch time and the result is false. A value
     * stored at t and checked at t + 120,000 ms gives true; checked at t + 180,000 ms it gives
     * false.
     */
    public static boolean isWithinRecentThreshold(Context context, String key) {
        return (System.currentTimeMillis() - getPrefs(context).getLong(key, 0)) < AppConstants.RECENT_THRESHOLD_MS;
    }

    /**
     * Stores the current time in epoch milliseconds, the value that isWithinRecentThreshold
     * compares against.
     */
    public static void recordTimestamp(Context context, String key) {
        putLong(context, key, System.currentTimeMillis());
    }

    /**
     * Defaults to 0 when unset. That is AppConstants.TEMP_UNIT_CELSIUS.
     */
    public static int getTempUnit(Context context){
        return getPrefs(context).getInt("temp_unit", AppConstants.TEMP_UNIT_CELSIUS);
    }

    public static boolean getFlag(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    /**
     * Writes true under key, which getFlag then reports; keys that were never marked read as
     * false.
     */
    public static void markChecked(Context context, String key) {
        putBoolean(context, key, true);
    }

    public static boolean isSmartChargeEnabled(Context context){
        return getPrefs(context).getBoolean("enable_smart_charge", false);
    }

    public static void setNotificationEnabled(Context context, boolean enabled){
        putBoolean(context, "enable_notification", enabled);
    }

    public static boolean isNotificationEnabled(Context context){
        return getPrefs(context).getBoolean("enable_notification", false);
    }

    public static void setIndex(Context context, int index){
        getPrefs(context).edit().putInt("index", index).apply();
    }

    public static int getIndex(Context context){
        return getPrefs(context).getInt("index", 0);
    }

    public static void setOptimizedMemorySize(Context context, long size){
        putLong(context, "optimized_memory_size", size);
    }

    public static long getOptimizedMemorySize(Context context){
        return getPrefs(context).getLong("optimized_memory_size", 0);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void setLanguage(Context context, String index) {
        putString(context, "language", index);
    }

    /**
     * When unset, returns the device's current default language code, so the result can change
     * with system settings until setLanguage stores a value.
     */
    public static String getLanguage(Context context) {
        return getPrefs(context).getString(
                "language", Locale.getDefault().getLanguage());
    }
}
