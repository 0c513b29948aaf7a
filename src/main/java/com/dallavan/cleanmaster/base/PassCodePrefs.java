/*
 * Keeps the lock feature's persistent settings in SharedPreferences behind static getters and
 * setters. These cover the passcode, first passcode and pattern, lock type, styles and masks,
 * wallpaper and blurred wallpaper, touch feedback, timing values, one-off flags, and per-app
 * boolean flags with a running count. Each accessor fetches the preferences by name on every call;
 * the platform hands back one shared instance per file name within a process, so the class keeps
 * no state of its own and any Context works. Getters supply a default for absent keys, so a fresh
 * install sees those defaults until a setter runs.
 */
package com.dallavan.cleanmaster.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dallavan.cleanmaster.util.LockThemes;
import com.dallavan.cleanmaster.view.KeyPadThemeLoader;

import java.util.Set;

/**
 * Static accessors for the lock settings, all stored in the "pass_code" preferences file except
 * the reload flag ("reload state"). Each setter uses apply(), so the write reaches disk
 * asynchronously while reads in the same process see it at once.
 */
public class PassCodePrefs {
    /**
     * These strings are the names on disk: renaming one strands the value saved under the old
     * name, and users fall back to the getter's default.
     */
    private static final String ICON_IN_STATUS_BAR_KEY = "icon_in_status_bar";
    private static final String MASK_TYPE_KEY = "mask_type_key";
    private static final String CLEANUP_KEY = "cleanup_key";
    private static final String STYLE_KEY = "style_key";
    private static final String ENABLE_KEY = "enable_key";
    private static final String SLIDE_UNLOCK_KEY = "slide_unlock_key";
    private static final String WALLPAPER_KEY = "wallpaper_key";
    private static final String PASSCODE_KEY = "passcode_key";
    private static final String SOUND_TOUCH_KEY = "sound_touch";
    private static final String PREFS_NAME = "pass_code";
    private static final String SOUND_STATE_KEY = "sound_state_key";
    private static final String STYLE_THEME_KEY = "style_theme";
    private static final String PATTERN_KEY = "pattern_key";
    /**
     * Holds the running count that saveFlag moves up or down by one whenever a per-app flag
     * changes value.
     */
    private static final String KEY_COUNT_KEY = "key_count ";
    private static final String STYLE_PASSCODE_KEY = "style_passcode_key";
    private static final String STYLE_PATTERN_KEY = "style_pattern_key";
    private static final String TYPE_KEY = "type_key";
    private static final String MASK_KEY = "mask";
    /**
     * Holds the int level; the boolean locked flag is kept under this key plus "_enabled".
     */
    private static final String RECENT_LOCKED_KEY = "recent_locked_key";
    private static final String RECENT_LOCKED_TIMEOUT_KEY = "recent_locked_key_time_out";
    private static final String RECENT_PHONE_STATE_KEY = "recent_phone_state_key";
    private static final String FIRST_PASSCODE_KEY = "key_fist_pass_code ";
    private static final String FIRST_CLICK_KEY = "first_click";
    private static final String ENABLE_DIALOG_KEY = "enable_dialog";
    private static final String VIBRATE_TOUCH_KEY = "vibrate_touch";
    private static final String DISPLAY_PATTERN_KEY = "display_pattern";
    private static final String SCREEN_DONE_LOCKED_KEY = "is_screen_done_locked";
    /**
     * Callers can pass public keys such as this one, USE_LAST_TIME_KEY and LAST_TIME_KEY to the
     * generic setFlag, getFlag, setLong and getLong accessors, which take any key.
     */
    public static final String SETTING_PASS_FIRST_KEY = "key_setting_pass_first";
    private static final String OPEN_PACKAGE_KEY = "open_package";
    private static final String INDEX_KEY = "index";
    private static final String DONE_OPEN_APP_KEY = "key_done_open_app";
    public static final String USE_LAST_TIME_KEY = "key_use_last_time";
    private static final String FIRST_APP_ADVANCE_KEY="enable_first_app_advance";
    private static final String TIME_DELAY_KEY="TIME_DELAY";
    private static final String POSITION_TIME_DELAY_KEY="POSITION_TIME_DELAY";
    private static final String FIRST_INSTALL_KEY="first install ";
    private static final String EXTRA_COUNT_TIME_KEY="EXTRA_COUNT_TIME";

    /**
     * Returned by getTimeDelay until setTimeDelay stores a value.
     */
    public static final long DEFAULT_TIME_DELAY=10000;
    public static final String LAST_TIME_KEY="time_last";

    public static final String START_FIRST_APP="start_first_app";
    /**
     * Names the string set written by setOpenAppStates; clearOpenAppStates reads its package names
     * from it.
     */
    public static final String LIST_STATE_START_APP_KEY="key_list_state_start_app";

    /**
     * A separate preferences file used only by setReload and isReload, so nothing that works on
     * the main file touches it.
     */
    private static final String RELOAD_STATE_PREFS="reload state";
    private static final String RELOAD_KEY="reload";
    private static final String ENABLE_FINGER_KEY="enable finger";

    /**
     * getTypeKey falls back to LockThemes.PASSCODE_TYPE rather than to TYPE_PASSCODE, so changing
     * these numbers does not change that default.
     */
    public static final int TYPE_PASSCODE = 1;
    public static final int TYPE_PATTERN = 2;
    public static final int TYPE_THIRD = 3;

    /**
     * getStyle returns STYLE_NONE until setStyle stores a value.
     */
    public static final int STYLE_NONE = 0;
    public static final int STYLE_PASSCODE = 1;
    public static final int STYLE_PATTERN = 2;
    public static final int STYLE_THIRD = 3;
    public static final int STYLE_FOURTH = 4;
    public static final int STYLE_MAX = 5;

    public static final int[] KEY_SHAPES = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

    public static String DEFAULT_WALLPAPER = "assets://wallpaper/s3.jpg";
    public static String BLUR_WALLPAPER_KEY = "blur_wallpaper_key";

    public static String getWallpaper(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(WALLPAPER_KEY, DEFAULT_WALLPAPER);
    }

    /**
     * Returns null until setPasscode stores a value; BaseLockFragment relies on that null to
     * choose its new-passcode mode.
     */
    public static String getPasscode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(PASSCODE_KEY, null);
    }

    public static void setStyle(int style, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(STYLE_KEY, style).apply();
    }

    public static int getStyle(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(STYLE_KEY, STYLE_NONE);
    }

    public static void setPasscodeStyle(int style, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(STYLE_PASSCODE_KEY, style).apply();
    }

    public static void setPatternStyle(int style, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(STYLE_PATTERN_KEY, style).apply();
    }

    public static int getPasscodeStyle(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(STYLE_PASSCODE_KEY, 3);
    }

    public static int getPatternStyle(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(STYLE_PATTERN_KEY, 2);
    }

    public static String getPattern(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(PATTERN_KEY, null);
    }

    /**
     * The passcode is stored as given; passing null removes the key, so getPasscode returns null
     * again.
     */
    public static void setPasscode(String passcode, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(PASSCODE_KEY, passcode).apply();
    }

    public static void setPattern(String pattern, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(PATTERN_KEY, pattern).apply();
    }

    public static void setStyleTheme(int type, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(STYLE_THEME_KEY, type).apply();
    }

    /**
     * Returns -1 until setStyleTheme runs, which lets callers tell an unset theme from a stored
     * one as long as -1 is never stored.
     */
    public static int getStyleTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(STYLE_THEME_KEY, -1);
    }

    /**
     * Overwrites the tally outright, replacing whatever saveFlag has counted so far.
     */
    public static void setKeyCount(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_COUNT_KEY, count).apply();
    }

    public static int getKeyCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_COUNT_KEY, 0);
    }

    /**
     * Makes the same write as setEnableKey(context, true).
     */
    public static void enableKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(ENABLE_KEY, true).apply();
    }

    public static void setEnableKey(Context context, boolean enable) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(ENABLE_KEY, enable).apply();
    }

    public static boolean isEnableKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(ENABLE_KEY, false);
    }

    public static void setSlideUnlock(boolean isEnable, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(SLIDE_UNLOCK_KEY, isEnable).apply();
    }

    /**
     * Defaults to true, so slide unlock is on for a fresh install.
     */
    public static boolean isSlideUnlock(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(SLIDE_UNLOCK_KEY, true);
    }

    /**
     * Any stored blurred wallpaper is removed before the new path is written, so after this call
     * getBlurWallpaper returns null until setBlurWallpaper runs again.
     */
    public static void setWallpaper(String path, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (getBlurWallpaper(context) != null) {
            setBlurWallpaper(null, context);
        }
        // The path is URI-decoded before it is stored, so "my%20pic.jpg" is saved as "my pic.jpg".
        prefs.edit().putString(WALLPAPER_KEY, Uri.decode(path)).apply();
    }

    /**
     * A null path removes the key, which is how setWallpaper clears it.
     */
    public static void setBlurWallpaper(String path, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(BLUR_WALLPAPER_KEY, path).apply();
    }

    public static String getBlurWallpaper(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(BLUR_WALLPAPER_KEY, null);
    }

    public static void setSoundTouch(boolean enable, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(SOUND_TOUCH_KEY, enable).apply();
    }

    /**
     * LockViewBase reads this once when it is constructed, so a change reaches only lock views
     * built later.
     */
    public static boolean isSoundTouch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(SOUND_TOUCH_KEY, false);
    }

    public static void setSoundState(boolean enable, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(SOUND_STATE_KEY, enable).apply();
    }

    public static boolean isSoundState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Unlike isSoundTouch, this defaults to true.
        return prefs.getBoolean(SOUND_STATE_KEY, true);
    }

    public static void setType(int type, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(TYPE_KEY, type).apply();
    }

    public static int getTypeKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Until a type is saved, the lock is a passcode.
        return prefs.getInt(TYPE_KEY, LockThemes.PASSCODE_TYPE);
    }

    public static void setMask(int mask, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(MASK_KEY, mask).apply();
    }

    public static int getMask(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // getMask and getMaskType share KeyPadThemeLoader.DEFAULT_MASK as their default but are
        // stored under different keys, so setting one leaves the other unchanged.
        return prefs.getInt(MASK_KEY, KeyPadThemeLoader.DEFAULT_MASK);
    }

    public static void setMaskType(int type, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(MASK_TYPE_KEY, type).apply();
    }

    public static int getMaskType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(MASK_TYPE_KEY, KeyPadThemeLoader.DEFAULT_MASK);
    }

    public static int getRecentLockedLevel(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(RECENT_LOCKED_KEY, 3);
    }

    public static void setRecentLockedLevel(int level, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(RECENT_LOCKED_KEY, level).apply();
    }

    public static int getRecentLockedTimeOut(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(RECENT_LOCKED_TIMEOUT_KEY, 3);
    }

    public static void setRecentLocked(boolean enable, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(RECENT_LOCKED_KEY + "_enabled", enable).apply();
    }

    public static boolean isRecentLocked(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(RECENT_LOCKED_KEY + "_enabled", false);
    }

    public static void setPhoneStateKey(int value, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(RECENT_PHONE_STATE_KEY, value).apply();
    }

    public static int getPhoneStateKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(RECENT_PHONE_STATE_KEY, 0);
    }

    /**
     * Kept under its own key, apart from the passcode from setPasscode; writing one never changes
     * the other.
     */
    public static void setFirstPasscode(String passcode, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(FIRST_PASSCODE_KEY, passcode).apply();
    }

    public static String getFirstPasscode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(FIRST_PASSCODE_KEY, null);
    }

    public static void setFirstClick(boolean clicked, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(FIRST_CLICK_KEY, clicked).apply();
    }

    public static boolean isFirstClick(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(FIRST_CLICK_KEY, false);
    }

    public static void setEnableDialog(boolean enable, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(ENABLE_DIALOG_KEY, enable).apply();
    }

    public static boolean isEnableDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(ENABLE_DIALOG_KEY, false);
    }

    public static void setVibrateTouch(boolean enable, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(VIBRATE_TOUCH_KEY, enable).apply();
    }

    /**
     * As with isSoundTouch, LockViewBase reads this only at construction.
     */
    public static boolean isVibrateTouch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(VIBRATE_TOUCH_KEY, false);
    }

    public static void setDisplayPattern(boolean isDisplay, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(DISPLAY_PATTERN_KEY, isDisplay).apply();
    }

    public static boolean isDisplayPattern(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(DISPLAY_PATTERN_KEY, false);
    }

    public static void setScreenDoneLocked(boolean isDone, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(SCREEN_DONE_LOCKED_KEY, isDone).apply();
    }

    public static boolean isScreenDoneLocked(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(SCREEN_DONE_LOCKED_KEY, false);
    }

    public static void setSettingPassFirst(boolean isSetting, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(SETTING_PASS_FIRST_KEY, isSetting).apply();
    }

    public static boolean isSettingPassFirst(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(SETTING_PASS_FIRST_KEY, false);
    }

    public static void setOpenPackage(String packageName, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(OPEN_PACKAGE_KEY, packageName).apply();
    }

    /**
     * Returns null until a package name has been stored.
     */
    public static String getOpenPackage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(OPEN_PACKAGE_KEY, null);
    }

    public static void setEnableFinger(Context context, boolean isEnable) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(ENABLE_FINGER_KEY, isEnable).apply();
    }

    public static boolean isEnableFinger(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(ENABLE_FINGER_KEY, false);
    }

    public static void setCleanupEnabled(boolean isEnabled, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(CLEANUP_KEY, isEnabled).apply();
    }

    public static boolean isCleanupEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so cleanup counts as enabled until it is set otherwise.
        return prefs.getBoolean(CLEANUP_KEY, true);
    }

    /**
     * Unlike saveFlag, this leaves the key_count tally alone: if saveFlag(k, true) raised it to 1,
     * setFlag(k, false) keeps it at 1.
     */
    public static void setFlag(Context context, String key, boolean isFlag) {
        getPrefs(context).edit().putBoolean(key, isFlag).apply();
    }

    public static void setIconInStatusBar(boolean isInStatusBar, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(ICON_IN_STATUS_BAR_KEY, isInStatusBar).apply();
    }

    public static boolean isIconInStatusBar(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so the status bar icon is on until it is switched off.
        return prefs.getBoolean(ICON_IN_STATUS_BAR_KEY, true);
    }

    public static void setIndex(Context context, int index) {
        getPrefs(context).edit().putInt(INDEX_KEY, index).apply();
    }

    public static int getIndex(Context context) {
        return getPrefs(context).getInt(INDEX_KEY, 0);
    }

    public static void setFirstInstall(Context context,boolean firstInstall) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(FIRST_INSTALL_KEY, firstInstall).apply();
    }

    public static boolean isFirstInstall(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Reads true until setFirstInstall(context, false) has been called.
        return prefs.getBoolean(FIRST_INSTALL_KEY, true);
    }


    public static void setExtraCountTime(long time,Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putLong(EXTRA_COUNT_TIME_KEY, time).apply();
    }

    public static long getExtraCountTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(EXTRA_COUNT_TIME_KEY, 30);
    }
    /**
     * Writes a long under any key the caller names; getLong reads it back and gives 0 for a key
     * that was never written.
     */
    public static void setLong(Context context,String key, long time) {
        getPrefs(context).edit().putLong(key, time).apply();
    }


    public static void setReload(Context context,boolean isReload) {
        SharedPreferences prefs = context.getSharedPreferences(RELOAD_STATE_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(RELOAD_KEY, isReload).apply();
    }

    /**
     * Reads from the separate reload file, not from the main preferences.
     */
    public static boolean isReload(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(RELOAD_STATE_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(RELOAD_KEY, false);
    }
    /**
     * Sets the flag of each package in the stored set to false through setFlag, so key_count is
     * not adjusted and the set itself stays stored; when no set is saved, nothing happens.
     */
    public static void clearOpenAppStates(Context context) {
        Set<String> list = getOpenAppStates(context, LIST_STATE_START_APP_KEY);
        if(list!=null){
            for (String packageName : list) {
                setFlag(context, packageName, false);
            }
        }
    }
    /**
     * Replaces the whole stored set; a null set removes the key, after which getOpenAppStates
     * returns null.
     */
    public static void setOpenAppStates(Context context, Set<String> stringList) {
        getPrefs(context).edit().putStringSet(LIST_STATE_START_APP_KEY, stringList).apply();
    }
    /**
     * Takes the key as a parameter, so it can read any string set, and returns null when the key
     * is absent; the returned set belongs to the preferences and must not be modified.
     */
    public static Set<String> getOpenAppStates(Context context, String key) {
        return getPrefs(context).getStringSet(key, null);
    }


    public static void setPositionTimeDelay(Context context, int time) {
        getPrefs(context).edit().putInt(POSITION_TIME_DELAY_KEY, time).apply();
    }

    public static int getPositionTimeDelay(Context context) {
        return getPrefs(context).getInt(POSITION_TIME_DELAY_KEY, 0);
    }
    public static void setTimeDelay(Context context,long time) {
        getPrefs(context).edit().putLong(TIME_DELAY_KEY, time).apply();
    }

    public static long getTimeDelay(Context context) {
        return getPrefs(context).getLong(TIME_DELAY_KEY, DEFAULT_TIME_DELAY);
    }

    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0);
    }
    /**
     * Opens the same main file named by PREFS_NAME, so values written here and values written by
     * the named accessors are visible to each other.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setFirstAppAdvance(boolean isEnable,Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(FIRST_APP_ADVANCE_KEY, isEnable).apply();
    }

    public static boolean isEnableFirstAppAdvance(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(FIRST_APP_ADVANCE_KEY, false);
    }

    public static void setDoneOpenApp(boolean isDone,Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(DONE_OPEN_APP_KEY, isDone).apply();
    }

    public static boolean isDoneOpenApp(Context context) {
       return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(DONE_OPEN_APP_KEY, false);
    }

    public static void saveFlag(Context context, String key, boolean isFlag) {
        // key_count follows the number of apps locked here: BootReceiver restarts the lock service while it is above 0
        if (getFlag(context, key) != isFlag) setKeyCount(context, getKeyCount(context) + (isFlag ? 1 : -1));
        // The tally moves while getFlag still sees the old value; writing first would make old and
        // new equal, and the count would never change. For example, from false, saveFlag(k, true)
        // adds 1, saving true again adds nothing, and saveFlag(k, false) takes the 1 back off; a
        // key that was never written reads false, so saving false on it changes nothing.
        getPrefs(context).edit().putBoolean(key, isFlag).apply();
    }

    /**
     * An absent key reads false; readFlag gives the same result through the same read.
     */
    public static boolean getFlag(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static boolean readFlag(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }
}
