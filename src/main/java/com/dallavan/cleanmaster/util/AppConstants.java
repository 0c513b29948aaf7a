/*
 * Holds shared constants: string keys for four optimize features, two package names, shortcut ids,
 * temperature unit codes, and request and notification ids. It has no behavior of its own.
 */
package com.dallavan.cleanmaster.util;

public class AppConstants {

    public static final int LEVEL_A = 3;
    public static final int LEVEL_B = 3;

    /**
     * The 180,000 ms window of PrefUtils.isWithinRecentThreshold.
     */
    public static final long RECENT_THRESHOLD_MS = 3 * 60 * 1000;

    public static final int BUFFER_SIZE = 8192;

    public static final String OPTIMIZE_JUNK_FILES = "optimize_junk_files";
    public static final String OPTIMIZE_PHONE_BOOST = "optimize_phone_boost";
    public static final String OPTIMIZE_CPU_COOLER = "optimize_cpu_cooler";
    public static final String OPTIMIZE_BATTERY_SAVER = "optimize_battery_saver";

    public static final String APPLOCK_PACKAGE = "com.bs.applock";
    public static final String AIRFORCE_PACKAGE = "com.bsoftstudio.airforce";

    public static final String SHORTCUT_BOOST = "shortcut_boost";
    public static final String SHORTCUT_COOLING = "shortcut_cooling";
    public static final String SHORTCUT_SAVER = "shortcut_saver";

    /**
     * These are the codes stored under the temp_unit preference by PrefUtils.setTempUnit and read
     * back by getTempUnit.
     */
    public static final int TEMP_UNIT_CELSIUS = 0;
    public static final int TEMP_UNIT_FAHRENHEIT = 1;

    public static final int REQUEST_CODE_STORAGE = 11;
    public static final int CLEAN_NOTIFICATION_ID = 111;

    public static final int NOTIFICATION_REQUEST_CLEAN_JUNK = 20;
    public static final int NOTIFICATION_REQUEST_PHONE_BOOST = 21;
    public static final int NOTIFICATION_REQUEST_CPU_COOLER = 22;
    public static final int NOTIFICATION_REQUEST_BATTERY_SAVER = 23;
}
