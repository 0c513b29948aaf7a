package com.dallavan.cleanmaster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dallavan.cleanmaster.model.CleanGroup;
import com.dallavan.cleanmaster.model.CleanNode;
import com.dallavan.cleanmaster.util.FileSizeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanJunkServiceTest implements CleanJunkService.CleanCallback {
    private final List<String> progress = new ArrayList<>();
    private List<CleanGroup> results;
    private long cleaned = -1;

    private static File file(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void scanGroupsJunkFilesAndCleanDeletesOnlySelectedOnes() throws IOException {
        File apk = file("Download/old.apk", 3000);
        File log = file("logs/deep/app.log", 1500);
        File keptLog = file("logs/other.log", 500);
        File tmp = file("x.tmp", 700);
        File text = file("notes.txt", 100);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // as CleanJunkFragment does once bound: take the service from the binder, set the callback, scan
        CleanJunkService service = ((CleanJunkService.CleanBinder) Robolectric.buildService(CleanJunkService.class)
                .create().get().onBind(new Intent())).getService();
        service.setCallback(this);
        service.startScan();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, results.size());
        CleanGroup apks = results.get(1), logs = results.get(2), tmps = results.get(3);
        assertEquals(0, results.get(0).size);
        assertFalse(results.get(0).enabled);
        assertEquals(1, apks.children.size());
        assertEquals(apk.getAbsolutePath(), apks.children.get(0).packageName);
        assertEquals(3000, apks.size);
        assertEquals(2, logs.children.size());
        assertEquals(2000, logs.size);
        assertEquals(1, tmps.children.size());
        assertEquals(700, tmps.size);
        assertEquals(5700, service.getTotalJunk());
        assertTrue(progress.contains(apk.getAbsolutePath() + " 2 " + FileSizeUtils.formatSize(3000)));
        // log and tmp files report their combined size under category 4: the last of the three shows all 2700 bytes
        assertTrue(progress.stream().anyMatch(p -> p.endsWith(" 4 " + FileSizeUtils.formatSize(2700))));

        for (CleanNode node : logs.children) {
            node.visible = !node.packageName.equals(keptLog.getAbsolutePath());
        }
        service.startClean(results);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3000 + 1500 + 700, cleaned);
        assertFalse(apk.exists() || log.exists() || tmp.exists());
        assertTrue(keptLog.exists() && text.exists());
    }

    @Override
    public void onScanStart(Context context) {
    }

    @Override
    public void onScanProgress(Context context, String itemName, int category, String scannedJunk) {
        progress.add(itemName + " " + category + " " + scannedJunk);
    }

    @Override
    public void onScanResult(Context context, List<CleanGroup> results) {
        this.results = results;
    }

    @Override
    public void onCleanStart(Context context) {
    }

    @Override
    public void onCleanDone(Context context, long cleaned) {
        this.cleaned = cleaned;
    }
}
