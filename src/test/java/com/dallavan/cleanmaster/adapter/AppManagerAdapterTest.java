package com.dallavan.cleanmaster.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallavan.cleanmaster.model.CleanItemInfo;
import com.dallavan.cleanmaster.util.AppUtils2;
import com.dallavan.cleanmaster.util.FileSizeUtils;
import com.too.spee.dean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppManagerAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void installApp(String packageName, String label, int apkSize) throws IOException {
        File apk = new File(app.getCacheDir(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[apkSize]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        info.firstInstallTime = 1_600_000_000_000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void launcherAppsShowWithSizeAndDateAndFilterByName() throws IOException {
        installApp("com.example.mail", "Mail", 500);
        installApp("com.example.game", "Game", 2000);
        List<CleanItemInfo> apps = AppUtils2.getLauncherApps();
        assertEquals(2, apps.size());
        assertEquals("Game", apps.get(0).label);
        assertEquals("2.1", apps.get(0).versionName);

        AppManagerAdapter adapter = new AppManagerAdapter(apps);
        AppManagerAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("Game", ((TextView) row.itemView.findViewById(R.id.app_name)).getText().toString());
        assertEquals(FileSizeUtils.formatSize(2000), ((TextView) row.itemView.findViewById(R.id.app_size)).getText().toString());
        assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(1_600_000_000_000L),
                ((TextView) row.itemView.findViewById(R.id.app_date)).getText().toString());

        adapter.filter("MA");
        assertEquals(1, adapter.getItemCount());
        assertEquals("Mail", apps.get(0).label);
        adapter.filter("");
        assertEquals(2, adapter.getItemCount());
    }
}
