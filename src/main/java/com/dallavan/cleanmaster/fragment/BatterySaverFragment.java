/*
 * Runs a battery-saver screen that binds BatterySaverService, shows its scan result as a checkable
 * app list, then plays a cleaning animation and two finish screens before revealing a native ad.
 * Each phase keeps the same views and moves them by applying constraints cloned from another
 * layout resource inside a TransitionManager transition. Control goes from initViews to the
 * service connection, which starts the scan. The result comes back through onScanFinished, which
 * calls onScanComplete after a delay. A tap then runs doBatterySaver; when its transition ends and
 * the progress animation finishes, showCleanFinished runs, then showCleanFinishedAd 500 ms after
 * that. optimizeMode, read once in initViews, skips the list step and changes the finish text, and
 * serviceBound decides whether popBackStack or onDestroyView unbind.
 */
package com.dallavan.cleanmaster.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.activity.SaverShortcutActivity;
import com.dallavan.cleanmaster.adapter.BatterySaverAdapter;
import com.dallavan.cleanmaster.model.NameSortedItem;
import com.dallavan.cleanmaster.service.BatterySaverService;
import com.dallavan.cleanmaster.util.AppConstants;
import com.dallavan.cleanmaster.util.DeviceInfo;
import com.dallavan.cleanmaster.util.PrefUtils;
import com.dallavan.core.AdLoader;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.too.spee.dean.R;

import java.util.ArrayList;
import java.util.List;

public class BatterySaverFragment extends BaseFragment implements BatterySaverService.SaverCallback {

    @BindView(R.id.constraint_layout)
    ConstraintLayout mConstraintLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.image_scan)
    ImageView imageScan;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.text_num_of_app)
    TextView textNumOfApp;
    @BindView(R.id.btn_saver)
    ImageView btnSaver;
    @BindView(R.id.text_battery_percent)
    TextView textPercent;
    @BindView(R.id.fl_adplaceholder)
    FrameLayout nativeAdLayout;

    /**
     * Milliseconds of cleaning animation per selected app; with 4 selected apps both the progress
     * animator and the battery-cover translation run for 2000 ms.
     */
    private static final int DURATION_PER_APP = 500;

    private BatterySaverAdapter adapter;
    /**
     * Backing list handed to the adapter; onScanComplete refills it in place, so the adapter and
     * the row-click handler keep working on the same instance.
     */
    private List<NameSortedItem> apps;

    /**
     * True when the preference check finds a recent saver run; it sends the scan result straight
     * to the finish screens and picks the finish texts.
     */
    private boolean optimizeMode;

    private BatterySaverService saverService;
    /**
     * Set by bindService in initViews. popBackStack and onDestroyView rely on this flag so
     * that unbindService is never called on a connection that is not registered.
     */
    private boolean serviceBound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BatterySaverService.SaverBinder binder = (BatterySaverService.SaverBinder) service;
            saverService = binder.getService();
            saverService.setListener(BatterySaverFragment.this);
            // The listener is registered before startScan, so a result delivered by the scan finds
            // this fragment to report to.
            saverService.startScan();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the service connection is lost; the listener is detached before the
            // reference is dropped.
            saverService.setListener(null);
            saverService = null;
            serviceBound = false;
        }
    };

    /**
     * Number of checked apps. It starts at the full list size when results arrive, moves by one on
     * each row tap, and sizes both the cleaning animation and the finish texts.
     */
    private int selectedCount;
    private boolean scanPending = false;
    /**
     * Guards doBatterySaver so the cleaning sequence starts at most once; showCleanFinished sets
     * it too, so the button does nothing once a finish screen is up.
     */
    private boolean cleaning = false;

    /**
     * Starts the cleaning phase: background apps are killed on a worker thread while the
     * scan-result views are hidden and the layout moves to the cleaning constraints. The progress
     * animation only begins once that layout transition has ended.
     */
    @OnClick(R.id.btn_saver)
    public void doBatterySaver() {
        if (cleaning) {
            return;
        }
        cleaning = true;

        // The kill runs off the main thread, and the animation does not wait for it; the progress
        // length comes from selectedCount alone.
        new Thread(() -> DeviceInfo.killBackgroundApps(context)).start();

        // Window.setStatusBarColor exists only from Lollipop, hence the version check here and at
        // each later status-bar change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

        mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.text_info).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.image_battery).setVisibility(View.GONE);
        textPercent.setVisibility(View.GONE);
        textNumOfApp.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);

        // beginDelayedTransition must be called before applyTo, so that the constraint change is
        // animated from the current positions instead of jumping.
        ConstraintSet cloneSet = new ConstraintSet();
        cloneSet.clone(context, R.layout.fragment_battery_cleaning);
        AutoTransition autoTransition = new AutoTransition();
        autoTransition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                CircleProgressBar progressBar = mConstraintLayout.findViewById(R.id.line_progress);
                // The progress goes from 0 to 100 over selectedCount × 500 ms; for 3 apps that is
                // 1500 ms, after which showCleanFinished runs.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
                valueAnimator.addUpdateListener(animation ->
                        progressBar.setProgress((int) animation.getAnimatedValue()));
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showCleanFinished();
                    }
                });
                valueAnimator.setDuration(selectedCount * DURATION_PER_APP);
                valueAnimator.start();

                Animation translate = AnimationUtils.loadAnimation(getActivity(), R.anim.battery_translate);
                // Given the same duration as the progress animator so the cover movement and the
                // progress bar finish together.
                translate.setDuration(selectedCount * DURATION_PER_APP);
                mConstraintLayout.findViewById(R.id.image_battery_cover).startAnimation(translate);
            }

            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });
        TransitionManager.beginDelayedTransition(mConstraintLayout, autoTransition);
        cloneSet.applyTo(mConstraintLayout);

        mConstraintLayout.findViewById(R.id.image_battery_cover).setVisibility(View.VISIBLE);
        // The button's background and padding are cleared so it can be reused as the battery
        // outline image during cleaning.
        btnSaver.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        btnSaver.setImageResource(R.drawable.battery_border);
        btnSaver.setPadding(0, 0, 0, 0);
    }

    /**
     * Second phase: hides the cleaning views, moves to the clean-finish constraints, and schedules
     * the ad screen 500 ms after that transition ends. It is reached either from the end of the
     * progress animation or directly from onScanComplete.
     */
    @SuppressLint("SetTextI18n")
    private void showCleanFinished() {
        cleaning = true;
        // These callbacks arrive later from animators and handlers, so view work is skipped when
        // context is null by then.
        if (context == null) {
            return;
        }
        mConstraintLayout.findViewById(R.id.image_battery_cover).clearAnimation();
        mConstraintLayout.findViewById(R.id.image_battery_cover).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.image_battery_2).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.line_progress).setVisibility(View.GONE);

        ConstraintSet cloneSet = new ConstraintSet();
        cloneSet.clone(context, R.layout.fragment_battery_clean_finish);
        AutoTransition autoTransition = new AutoTransition();
        autoTransition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // Handler() binds to the current thread's looper, here the one running the
                // transition callback.
                new Handler().postDelayed(() -> showCleanFinishedAd(), 500);
            }

            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });
        TransitionManager.beginDelayedTransition(mConstraintLayout, autoTransition);
        cloneSet.applyTo(mConstraintLayout);

        btnSaver.setImageResource(R.drawable.battery_optimize);
        // In optimizeMode only the short "saved" message shows. Otherwise the text joins the
        // stopped string, the count and the draining-apps string with spaces.
        if (optimizeMode) {
            mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
            textNumOfApp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xlarge));
            textNumOfApp.setTextColor(ContextCompat.getColor(context, R.color.white));
            textNumOfApp.setText(R.string.battery_saved);
        } else {
            // The timestamp is recorded only on the full-cleaning path, so the window that later
            // turns on optimizeMode counts from the last real cleaning.
            PrefUtils.recordTimestamp(context, AppConstants.OPTIMIZE_BATTERY_SAVER);
            textNumOfApp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_large));
            textNumOfApp.setTextColor(ContextCompat.getColor(context, R.color.white80));
            textNumOfApp.setText(getString(R.string.stopped) + " " + selectedCount + " " + getString(R.string.battery_draining_apps));
        }
    }

    /**
     * Loading begins in initViews, but the container stays hidden until showCleanFinishedAd makes
     * it visible, so the ad appears only on the last screen.
     */
    private void loadNativeAd() {
        nativeAdLayout.setVisibility(View.GONE);

        new AdLoader.Builder(requireContext())
                .setContainer(nativeAdLayout)
                .setLayout(R.layout.lib_core_admob_native_2)
                .setAdUnitId(getString(R.string.ad_native_advanced_id))
                .build()
                .load();
    }

    /**
     * Final screen: swaps the back icon for a cancel icon, applies the finish-with-ad constraints,
     * sets the texts for the mode, and reveals the ad container.
     */
    @SuppressLint("SetTextI18n")
    private void showCleanFinishedAd() {
        if (context == null) {
            return;
        }
        mToolbar.setNavigationIcon(R.drawable.ic_cancel);
        mToolbar.setTitle("");

        ConstraintSet cloneSet = new ConstraintSet();
        cloneSet.clone(context, R.layout.fragment_battery_clean_finish_ad);
        TransitionManager.beginDelayedTransition(mConstraintLayout);
        cloneSet.applyTo(mConstraintLayout);

        btnSaver.setImageResource(R.drawable.image_optimize);
        if (optimizeMode) {
            textNumOfApp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
            textNumOfApp.setTextColor(ContextCompat.getColor(context, R.color.white));
            textNumOfApp.setText(R.string.battery_saved);

            mConstraintLayout.findViewById(R.id.text_info).setVisibility(View.GONE);
        } else {
            textNumOfApp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xlarge));
            textNumOfApp.setTextColor(ContextCompat.getColor(context, R.color.white));
            textNumOfApp.setText(selectedCount + " " + getString(R.string.battery_draining_apps));

            ((TextView) mConstraintLayout.findViewById(R.id.text_info)).setText(R.string.stopped);
        }
        mConstraintLayout.findViewById(R.id.view).setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        // onDestroyView nulls this field, and this method can run from a delayed handler after
        // that point.
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ad container reference is dropped and the service unbound before the base class tears
     * down the view.
     */
    @Override
    public void onDestroyView() {
        nativeAdLayout = null;
        if (serviceBound) {
            requireActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onDestroyView();
    }

    /**
     * Shows the host's full-screen ad, restores the primary status-bar colour and unbinds before
     * the base class pops; the cast requires the host activity to be MainActivity.
     */
    @Override
    public void popBackStack() {
        ((MainActivity) requireActivity()).showFullAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        if (serviceBound) {
            requireActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
        super.popBackStack();
    }

    private void onScanComplete(List<NameSortedItem> listApps) {
        // The result arrives after a delay, so the fragment may already be gone; both checks stop
        // the view updates then.
        if (context == null || !isAdded()) {
            return;
        }

        imageScan.setVisibility(View.GONE);
        imageScan.clearAnimation();
        mConstraintLayout.findViewById(R.id.text_scan).setVisibility(View.GONE);

        // With nothing to stop, or in optimizeMode, the list step is skipped and the flow jumps
        // straight to the finish screen.
        if (optimizeMode || listApps.isEmpty()) {
            btnSaver.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            btnSaver.setPadding(0, 0, 0, 0);
            showCleanFinished();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccent));

        textPercent.setText(DeviceInfo.getBatteryLevel(context) + "%");
        // Refilled in place rather than reassigned, because the adapter holds this same list.
        apps.clear();
        apps.addAll(listApps);
        adapter.notifyDataSetChanged();
        // selectedCount starts at the full list size, and row taps adjust it from there.
        selectedCount = apps.size();

        ConstraintSet cloneSet = new ConstraintSet();
        cloneSet.clone(context, R.layout.fragment_battery_scan_finish);
        TransitionManager.beginDelayedTransition(mConstraintLayout);
        cloneSet.applyTo(mConstraintLayout);

        mConstraintLayout.findViewById(R.id.view).setVisibility(View.VISIBLE);
        mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        textNumOfApp.setText(selectedCount + " " + getString(R.string.apps));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_battery_saver;
    }

    /**
     * Wires the toolbar, starts the ad load, reads optimizeMode, starts the scan animation, sets
     * up the list and binds the service. It also asks the launcher once for a home-screen
     * shortcut.
     */
    @Override
    @SuppressLint("SetTextI18n")
    protected void initViews(View view) {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> popBackStack());

        loadNativeAd();

        optimizeMode = PrefUtils.isWithinRecentThreshold(context, AppConstants.OPTIMIZE_BATTERY_SAVER);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.battery_scan);
        imageScan.startAnimation(animation);

        apps = new ArrayList<>();
        adapter = new BatterySaverAdapter(apps);
        // Toggles one row and moves the count by one: with 5 selected, unchecking a row gives 4.
        // At 0 the button turns INVISIBLE, so it keeps its place in the layout.
        adapter.setOnItemClickListener(pos -> {
            NameSortedItem app = apps.get(pos);
            boolean checked = !app.isChecked();
            app.setChecked(checked);

            adapter.notifyItemChanged(pos);

            selectedCount += checked ? 1 : -1;

            if (selectedCount > 0) {
                btnSaver.setVisibility(View.VISIBLE);
            } else {
                btnSaver.setVisibility(View.INVISIBLE);
            }
            textNumOfApp.setText(selectedCount + " " + getString(R.string.apps));
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);

        // bindService's return value is stored, so the flag is already true while the connection
        // is still pending and onServiceConnected has not yet run.
        serviceBound = requireActivity().bindService(new Intent(getActivity(), BatterySaverService.class),
                serviceConnection,
                Context.BIND_AUTO_CREATE);

        // Ask the launcher once for a home-screen shortcut to the saver
        if (!PrefUtils.getFlag(context, AppConstants.SHORTCUT_SAVER)) {
            Intent shortcutIntent = new Intent(getActivity(), SaverShortcutActivity.class);

            Intent intent = new Intent();
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.saver));
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
                    context,
                    R.drawable.ic_shortcut_saver);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

            // The "duplicate" extra set to false asks launchers that honour it not to add a second
            // copy of the shortcut.
            intent.putExtra("duplicate", false);
            requireActivity().sendBroadcast(intent);

            // The flag is set once the broadcast is sent, so the request is not repeated even if
            // the launcher ignores it.
            PrefUtils.markChecked(context, AppConstants.SHORTCUT_SAVER);
        }
    }

    @Override
    public void onScanFinished(Context context, List<NameSortedItem> apps) {
        // Holds the scan screen 1 s longer in normal mode (2000 ms vs 1000 ms) before
        // onScanComplete runs on the calling thread's looper.
        long timeout = optimizeMode ? 1000 : 2000;
        new Handler().postDelayed(() -> onScanComplete(apps), timeout);
    }

    /**
     * Left empty: neither the stopped count nor per-package updates change this screen.
     */
    @Override
    public void onSaveDone(Context context, int stopped) {

    }

    @Override
    public void onPackageUpdate(Context context, String pkg) {

    }
}
