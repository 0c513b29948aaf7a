/*
 * Lists launcher apps for opening and uninstalling. The list starts empty and is filled once a
 * background thread has read the launcher apps and posted them to the main thread; after each
 * change the search text is passed to the adapter's filter. The adapter is built on the fragment's
 * apps list, and positions from its callbacks are looked up in that list. Uninstalling remembers
 * the app and hands over to the system's delete screen; onResume then removes its row if the
 * package is gone and clears the remembered app either way.
 */
package com.dallavan.cleanmaster.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.cleanmaster.adapter.AppManagerAdapter;
import com.dallavan.cleanmaster.model.CleanItemInfo;
import com.dallavan.cleanmaster.util.AppUtils;
import com.dallavan.cleanmaster.util.SystemUtils;
import com.too.spee.dean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tools → App manager: the installed apps with size and date; search filters them, open starts the
 * app, uninstall asks the system and drops the row once the app is gone.
 */
public class AppManagerFragment extends BaseFragment implements AppManagerAdapter.AppActionListener {
    private final List<CleanItemInfo> apps = new ArrayList<>();
    private AppManagerAdapter adapter;
    private CleanItemInfo uninstalling;

    @Override
    protected void initViews(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> popBackStack());
        adapter = new AppManagerAdapter(apps);
        adapter.setActionListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        ((EditText) view.findViewById(R.id.edit_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());
            }
        });
        // Reading all installed apps is kept off the main thread; the handler brings the result
        // back to the main thread, where the adapter is updated.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<CleanItemInfo> launcherApps = AppUtils.getLauncherApps();
            handler.post(() -> adapter.replaceApps(launcherApps));
        }).start();
    }

    @Override
    public void onOpenApp(int position) {
        // Apps with no launch intent are ignored without any message.
        Intent intent = requireActivity().getPackageManager().getLaunchIntentForPackage(apps.get(position).packageName);
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onUninstallApp(int position) {
        // Remembered so onResume, which runs when the delete screen closes, can check whether the
        // app was removed.
        uninstalling = apps.get(position);
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + uninstalling.packageName)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cancelled uninstall leaves the package installed, so its row stays.
        if (uninstalling != null && !SystemUtils.isPackageInstalled(uninstalling.packageName, requireActivity().getPackageManager())) {
            int position = apps.indexOf(uninstalling);
            // A result of -1 means the app is no longer in the list, and nothing is removed.
            if (position >= 0) {
                adapter.removeItem(position);
            }
        }
        // Cleared on every resume, so a later return to this screen does not check the same app
        // again.
        uninstalling = null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_app_manager;
    }
}
