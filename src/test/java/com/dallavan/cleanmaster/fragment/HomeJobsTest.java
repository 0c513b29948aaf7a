/*
 * Robolectric scenarios for each home-screen feature, each run from a fresh MainActivity started
 * through ScreenTestBase, with files, memory, storage, battery, installed apps and usage access
 * set before the screen reads them. Each test opens a feature, checks the figures and list it
 * shows, runs its clear or stop action, then checks the result screen. Most tests also check the
 * home-screen shortcut the feature asks for, and the matching shortcut activity that does the job
 * without any screen. Before each shortcut run the test clears its recent-run preference, so the
 * job runs rather than being skipped.
 */
package com.dallavan.cleanmaster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.cleanmaster.activity.BoostShortcutActivity;
import com.dallavan.cleanmaster.activity.CoolingShortcutActivity;
import com.dallavan.cleanmaster.activity.SaverShortcutActivity;
import com.dallavan.cleanmaster.service.BatterySaverService;
import com.dallavan.cleanmaster.service.CleanJunkService;
import com.dallavan.cleanmaster.service.CpuCoolerService;
import com.dallavan.cleanmaster.service.PhoneBoostService;
import com.dallavan.cleanmaster.util.PrefUtils;
import com.too.spee.dean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest extends ScreenTestBase {

    /**
     * Writes a zero-filled file of the given byte size under external storage, creating parent
     * folders, so the junk scan finds real sizes on disk.
     */
    private static File file(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Reads a TextView's text from the current fragment's view tree, not the activity's.
     */
    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void ramAndStorageRingsShowTheDeviceFigures() throws Exception {
        // Memory used is (4 000 000 000 − 1 000 000 000) / 4 000 000 000 = 75%, the figure
        // expected in the RAM ring.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4_000_000_000L;
        memory.availMem = 1_000_000_000L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Arguments are total, free and available blocks; the expected 70% is (1000 − 300) / 1000,
        // so usage counts from available blocks, not free ones (which would give 60%).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 300);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start(null);
        idle(1500);

        View page = activity.findViewById(R.id.ram_progress).getRootView();
        assertEquals("75%", ((TextView) page.findViewById(R.id.text_ram_percent)).getText().toString());
        assertEquals("70%", ((TextView) page.findViewById(R.id.text_storage_percent)).getText().toString());
    }

    @Test
    public void junkFilesScanSelectCleanThenStraightToResult() throws Exception {
        // Sizes are 1 MiB + 512 KiB + 512 KiB = 2 MiB, shown as "Total 2.0 MB"; dropping the 512
        // KiB temp file leaves 1.5.
        File apk = file("Download/old.apk", 1 << 20);
        File log = file("logs/app.log", 1 << 19);
        File tmp = file("cache.tmp", 1 << 19);
        start(null);
        // without usage access the feature shows the explanation instead
        setUsageAccess(false);
        // Storage permissions are granted up front, so the dialog checked below can come only from
        // the missing usage access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.feature_junk_files);
        assertFalse(current() instanceof CleanJunkFragment);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        setUsageAccess(true);
        // The service must be registered as bindable before the click, because the junk screen
        // binds to it when it opens.
        bindable(CleanJunkService.class);
        click(R.id.feature_junk_files);
        assertTrue(current() instanceof CleanJunkFragment);
        idle(2000);
        RecyclerView list = view(R.id.recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Total 2.0 MB", text(R.id.text_scan_info));

        // unselect the temporary files: the total follows
        list.getChildAt(3).findViewById(R.id.group_junk_selected).performClick();
        // 2.0 − 0.5 = 1.5, so the row at index 3 holds cache.tmp.
        assertEquals("1.5", text(R.id.text_size_scan));
        click(R.id.btn_clear);
        idle(5000);
        // Only the selected groups are deleted; the unselected temp file must stay on disk.
        assertFalse(apk.exists() || log.exists());
        assertTrue(tmp.exists());
        assertEquals("1.5", text(R.id.text_size_scan));
        assertEquals("MB cleaned", text(R.id.text_unit_size));

        // a second run within 3 minutes goes straight to the result
        activity.onBackPressed();
        idle(100);
        click(R.id.feature_junk_files);
        idle(2500);
        // On the shortcut path no size is shown, only the word "cleaned" and the finish image.
        assertEquals("cleaned", text(R.id.text_size_scan));
        assertEquals(View.VISIBLE, view(R.id.image_clean_finish).getVisibility());
        // back within the two seconds of that wait
        activity.onBackPressed();
        idle(100);
        click(R.id.feature_junk_files);
        activity.onBackPressed();
        idle(2500);
        // Back before the 2 s delay ends must cancel the switch, so after 2.5 s the junk screen is
        // still not shown.
        assertFalse(current() instanceof CleanJunkFragment);
    }

    @Test
    public void phoneBoostFromHomeTheRocketAndTheShortcut() throws Exception {
        installApp("com.example.game", "Game");
        setUsageAccess(true);
        bindable(PhoneBoostService.class);
        start(null);
        click(R.id.feature_phone_boost);
        idle(1000);
        // Opening the feature screen is enough to send the shortcut request for its shortcut
        // activity.
        assertTrue(shortcutBroadcastFor(BoostShortcutActivity.class));
        RecyclerView list = view(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("MB", text(R.id.text_unit_size));
        click(R.id.btn_clear);
        // Clear kills the one listed app on a background thread; killedPackage waits for it to
        // reach ActivityManager.
        assertEquals("com.example.game", killedPackage());
        idle(3000);
        assertEquals("MB released", text(R.id.text_unit_size));

        // the Boost tab's rocket opens the same screen; within 3 minutes it goes straight to the result
        activity.onBackPressed();
        idle(100);
        click(R.id.btn_boost);
        idle(1000);
        assertTrue(current() instanceof PhoneBoostFragment);
        idle(3000);
        assertEquals("RAM", text(R.id.text_size_scan));
        assertEquals("released", text(R.id.text_unit_size));
        // Destroying the activity must unbind every service the boost screens bound.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        // the boost shortcut does the job without the screens
        PrefUtils.getPrefs(app).edit().clear().commit();
        // With preferences cleared, the shortcut is not inside the 3-minute window, so it runs the
        // boost, shows a toast, finishes itself and records a new run time.
        BoostShortcutActivity shortcut = Robolectric.buildActivity(BoostShortcutActivity.class).setup().get();
        idle(3000);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" optimized"));
        assertTrue(shortcut.isFinishing());
        assertTrue(PrefUtils.isWithinRecentThreshold(app, "optimize_phone_boost"));
    }

    @Test
    public void cpuCoolerInTheUnitChosenInSettingsAndTheShortcut() throws Exception {
        installApp("com.example.game", "Game");
        setUsageAccess(true);
        start(null);
        // A single click on temp_unit is what makes the cooler show °F below.
        click(R.id.temp_unit);
        activity.findViewById(R.id.feature_cpu_cooler).performClick();
        // the screen's reading thread samples /proc/stat for 360 ms of real time while its ring runs for 5 s
        for (int i = 0; i < 1000 && !(current() instanceof CpuCoolerFragment); i++) {
            // Main-looper tasks are run one at a time until the cooler fragment is current, rather
            // than idling, so the fake clock does not jump ahead of the real-time reading thread.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Field items = CpuCoolerFragment.class.getDeclaredField("items");
        items.setAccessible(true);
        // The list field is read by reflection and polled for up to 500 × 20 ms = 10 s of real
        // time until the reading thread has filled it.
        for (int i = 0; i < 500 && items.get(current()) == null; i++) {
            Thread.sleep(20);
        }
        idle(5500);
        assertTrue(shortcutBroadcastFor(CoolingShortcutActivity.class));
        assertEquals("°F", text(R.id.text_temp_unit));
        int fahrenheit = Integer.parseInt(text(R.id.text_temp));
        // The temperature comes from sampled data, so only a range is checked, not an exact value.
        assertTrue(fahrenheit >= 51 && fahrenheit <= 176);
        assertEquals(1, ((RecyclerView) view(R.id.recycler_view)).getAdapter().getItemCount());
        click(R.id.btn_cool_down);
        assertEquals("com.example.game", killedPackage());
        idle(3000);
        assertEquals("dropped", text(R.id.text_info));
        assertTrue(text(R.id.text_temp).endsWith("°F"));

        PrefUtils.getPrefs(app).edit().remove("optimize_cpu_cooler").commit();
        bindable(CpuCoolerService.class);
        Robolectric.buildActivity(CoolingShortcutActivity.class).setup();
        idle(3000);
        // The toast must give a whole number in °F, so the unit chosen earlier in settings also
        // applies to the shortcut.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("\\d+°F dropped"));
    }

    @Test
    public void batterySaverLevelSelectionSaveAndTheShortcut() throws Exception {
        installApp("com.example.game", "Game");
        installApp("com.example.chat", "Chat");
        setUsageAccess(true);
        bindable(BatterySaverService.class);
        // The sticky battery broadcast gives level 64 of scale 100, shown as "64%"; it is sent
        // before start so the screen finds it when it registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100));
        start(null);
        click(R.id.feature_battery_saver);
        idle(2500);
        assertTrue(shortcutBroadcastFor(SaverShortcutActivity.class));
        assertEquals("64%", text(R.id.text_battery_percent));
        assertEquals("2 apps", text(R.id.text_num_of_app));
        RecyclerView list = view(R.id.recycler_view);
        // Tapping the first row deselects that app, so the count drops from 2 to 1 and only one
        // app is stopped.
        list.getChildAt(0).performClick();
        assertEquals("1 apps", text(R.id.text_num_of_app));
        click(R.id.btn_saver);
        idle(3000);
        assertEquals("Stopped", text(R.id.text_info));
        assertEquals("1 battery draining apps", text(R.id.text_num_of_app));

        PrefUtils.getPrefs(app).edit().remove("optimize_battery_saver").commit();
        Robolectric.buildActivity(SaverShortcutActivity.class).setup();
        idle(3000);
        // The shortcut does not keep the selection made on the screen: it stops both installed
        // apps.
        assertEquals("Stopped 2 battery draining apps", ShadowToast.getTextOfLatestToast());
    }
}
