/*
 * Feeds known values into Robolectric's shadows and checks that DeviceInfo's static getters return
 * them, converted to bytes or a percentage. The values are memory info on the ActivityManager,
 * block counts per directory in ShadowStatFs, the external storage state and a sticky battery
 * broadcast.
 */
package com.dallavan.cleanmaster.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void memoryStorageAndBatteryComeFromTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4_000_000_000L;
        memory.availMem = 1_500_000_000L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // registerStats takes total, free and available block counts. The available-bytes getters
        // must use the third number (300), not the free one (400), and bytes are blocks times
        // ShadowStatFs.BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 500, 200, 100);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A level of 37 on a scale of 50 gives 37 * 100 / 50 = 74 percent, the value asserted
        // below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));

        assertEquals(4_000_000_000L, DeviceInfo.getTotalMemory(app));
        assertEquals(1_500_000_000L, DeviceInfo.getAvailableMemory(app));
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, DeviceInfo.getInternalTotalBytes());
        assertEquals(300L * ShadowStatFs.BLOCK_SIZE, DeviceInfo.getInternalAvailableBytes());
        assertEquals(500L * ShadowStatFs.BLOCK_SIZE, DeviceInfo.getExternalTotalBytes());
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, DeviceInfo.getExternalAvailableBytes());
        assertEquals(74, DeviceInfo.getBatteryLevel(app));

        // The external figures depend on the mounted state: with the medium removed, the total
        // drops to 0 even though its StatFs stats are still registered.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(0, DeviceInfo.getExternalTotalBytes());
    }
}
