package com.dallavan.cleanmaster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.cleanmaster.service.CleanJunkService;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.too.spee.dean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest extends ScreenTestBase {

    private static File file(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void ramAndStorageRingsShowTheDeviceFigures() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4_000_000_000L;
        memory.availMem = 1_000_000_000L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 300);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start(null);
        idle(1500);

        View page = activity.findViewById(R.id.ram_progress).getRootView();
        assertEquals("75%", ((TextView) page.findViewById(R.id.text_ram_percent)).getText().toString());
        assertEquals(75, ((CircleProgressBar) page.findViewById(R.id.ram_progress)).getProgress());
        assertEquals("70%", ((TextView) page.findViewById(R.id.text_storage_percent)).getText().toString());
        assertEquals(70, ((CircleProgressBar) page.findViewById(R.id.storage_progress)).getProgress());
    }

    @Test
    public void junkFilesScanSelectCleanThenStraightToResult() throws Exception {
        File apk = file("Download/old.apk", 1 << 20);
        File log = file("logs/app.log", 1 << 19);
        File tmp = file("cache.tmp", 1 << 19);
        start(null);
        // without usage access the feature shows the explanation instead
        setUsageAccess(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.feature_junk_files);
        assertFalse(current() instanceof CleanJunkFragment);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        setUsageAccess(true);
        bindable(CleanJunkService.class);
        click(R.id.feature_junk_files);
        assertTrue(current() instanceof CleanJunkFragment);
        idle(2000);
        RecyclerView list = view(R.id.recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Total 2.0 MB", text(R.id.text_scan_info));

        // unselect the temporary files: the total follows
        list.getChildAt(3).findViewById(R.id.group_junk_selected).performClick();
        assertEquals("1.5", text(R.id.text_size_scan));
        click(R.id.btn_clear);
        idle(5000);
        assertFalse(apk.exists() || log.exists());
        assertTrue(tmp.exists());
        assertEquals("1.5", text(R.id.text_size_scan));
        assertEquals("MB cleaned", text(R.id.text_unit_size));

        // a second run within 3 minutes goes straight to the result
        activity.onBackPressed();
        idle(100);
        click(R.id.feature_junk_files);
        idle(2500);
        assertEquals("cleaned", text(R.id.text_size_scan));
        assertEquals(View.VISIBLE, view(R.id.image_clean_finish).getVisibility());
    }
}
