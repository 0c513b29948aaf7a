package com.dallavan.cleanmaster.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.cleanmaster.adapter.AppLockAdapter;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.fragment.LockScreenFragment;
import com.dallavan.cleanmaster.model.CleanItemInfo;
import com.dallavan.cleanmaster.util.AppLockNotification;
import com.dallavan.cleanmaster.util.AppUtils;
import com.too.spee.dean.R;

import java.util.List;

/**
 * The list of apps to lock. A tap locks or unlocks an app: its flag is kept under its package name,
 * where the lock service reads it (saveFlag keeps key_count), and the lock service is started while
 * any app is locked. Extra "cmd" true (the first PIN was just set) skips the PIN asked first.
 */
public class AppLockActivity extends AppCompatActivity implements AppLockAdapter.AppLockListener {
    private List<CleanItemInfo> apps;
    private AppLockAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Each app's flag is read from its package-name key, so the list opens showing the saved
        // state.
        apps = AppUtils.getLauncherApps();
        for (CleanItemInfo app : apps) {
            app.locked = PassCodePrefs.readFlag(this, app.packageName);
        }
        adapter = new AppLockAdapter(this, apps, this);
        RecyclerView list = findViewById(R.id.app_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Only on a first creation, because after a restore the fragment manager brings the PIN
        // fragment back itself. With cmd true it is skipped.
        if (savedInstanceState == null && !getIntent().getBooleanExtra("cmd", false)) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.app_lock_layout, LockScreenFragment.newInstance(LockScreenFragment.DEFAULT_MODE, null))
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the PIN check leaves the screen rather than uncovering the list.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAppLockChanged(CleanItemInfo info, boolean locked) {
        info.locked = locked;
        PassCodePrefs.saveFlag(this, info.packageName, locked);
        // Started only while key_count is above zero; each change repeats the same start call.
        if (PassCodePrefs.getKeyCount(this) > 0) {
            AppLockNotification.startLockService(this, "action_start_notifi", true);
        }
    }

    @Override
    public void onAppUnlock(CleanItemInfo info) {
        // Same save as a tap, then the whole list is redrawn because the row's state changed
        // outside the adapter.
        onAppLockChanged(info, false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(int position) {
    }
}
