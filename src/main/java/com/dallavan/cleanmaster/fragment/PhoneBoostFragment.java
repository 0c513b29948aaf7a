/*
 * Shows a memory-boost screen that binds PhoneBoostService, waits for its scan callback, lists the
 * returned app memory items, then runs a timed cleaning step and a finish screen with a native ad.
 * Each screen state is made by cloning a constraint set from another layout resource and applying
 * it to the one ConstraintLayout under a transition, in the order scan, scan finish, cleaning,
 * clean finish, finish ad. totalSize holds the shown total and is shared by the scan result, the
 * item click handler and the finish step. After a recent boost, or when the scan returns no items,
 * the scan result goes straight to the finish screen.
 */
package com.dallavan.cleanmaster.fragment;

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
import androidx.transition.TransitionSet;

import butterknife.BindView;
import butterknife.OnClick;

import com.dallavan.cleanmaster.activity.BoostShortcutActivity;
import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.adapter.CleanMemoryAdapter;
import com.dallavan.cleanmaster.model.SizeInfo;
import com.dallavan.cleanmaster.model.AppMemoryItem;
import com.dallavan.cleanmaster.service.PhoneBoostService;
import com.dallavan.cleanmaster.util.AppConstants;
import com.dallavan.cleanmaster.util.DeviceInfo;
import com.dallavan.cleanmaster.util.FileSizeUtils;
import com.dallavan.cleanmaster.util.LogUtils;
import com.dallavan.cleanmaster.util.PrefUtils;
import com.dallavan.core.AdLoader;
import com.too.spee.dean.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PhoneBoostFragment extends BaseFragment implements PhoneBoostService.BoostCallback {

    @BindView(R.id.constraint_layout)
    ConstraintLayout mConstraintLayout;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.btn_clear)
    ImageView btnClear;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.text_size_scan)
    TextView textSize;

    @BindView(R.id.text_unit_size)
    TextView textUnit;

    @BindView(R.id.text_scan_info)
    TextView textStatus;

    @BindView(R.id.fl_adplaceholder)
    FrameLayout nativeAdLayout;
    /**
     * Milliseconds between the end of the clean-finish transition and the call to showFinishAd.
     */
    private static final int FINISH_DELAY = 500;
    /**
     * Set in showScanResult, changed by each item click, and stored as the optimized size when a
     * non-recent clean finishes.
     */
    private long totalSize;
    /**
     * Read once in initViews, before the service is bound, so it is already set when the scan
     * result arrives.
     */
    private boolean recentlyOptimized;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_boost_scanning;
    }

    private CleanMemoryAdapter adapter;

    /**
     * The same list instance is handed to the adapter, so showScanResult refills it in place and
     * then notifies the adapter instead of building a new one.
     */
    private List<AppMemoryItem> memoryItems = new ArrayList<>();

    private PhoneBoostService boostService;
    private boolean bound = false;

    /**
     * The scan starts only after binding succeeds. bound is set by bindService in initViews, and
     * popBackStack and onDestroyView rely on it so they unbind at most once.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The listener is set before startScan so the scan-finished callback has this fragment
            // to reach.
            boostService = ((PhoneBoostService.BoostBinder) service).getService();
            boostService.setListener(PhoneBoostFragment.this);
            boostService.startScan();
            bound = true;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the service connection is lost, not on unbindService;
            // dropping the listener stops callbacks into this fragment.
            boostService.setListener(null);
            boostService = null;
            bound = false;
        }
    };

    /**
     * cleaningStarted lets only the first call through; it morphs to the cleaning layout over 200
     * ms, animates the clear button and starts the cleaning timer.
     */
    @OnClick(R.id.btn_clear)
    public void doCleanMemory() {
        if (cleaningStarted) {
            return;
        }
        cleaningStarted = true;

        ConstraintSet set = new ConstraintSet();
        set.clone(context, R.layout.fragment_boost_cleaning);
        TransitionSet transition = new AutoTransition();
        transition.setDuration(200);
        TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
        set.applyTo(mConstraintLayout);

        btnClear.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        btnClear.setPadding(0, 0, 0, 0);

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rocket_translate);
        btnClear.startAnimation(anim);

        startCleaning();
    }

    /**
     * Reached after the 2000 ms cleaning delay or straight from showScanResult; the isAdded check
     * matters because the delayed post can fire after the fragment has left the screen.
     */
    @SuppressLint("SetTextI18n")
    private void showCleanFinished() {
        if (getContext() == null || !isAdded()) {
            return;
        }
        // Set here as well because the scan-result path reaches this without a click, so a later
        // tap on the clear button cannot start a second clean.
        cleaningStarted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
        mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

        btnClear.clearAnimation();

        // The scan-list views are hidden before the finish transition starts so they do not
        // animate into the finish layout.
        mConstraintLayout.findViewById(R.id.view_cover).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.ic_wind).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.text_suggested).setVisibility(View.GONE);
        textStatus.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);


        ConstraintSet set = new ConstraintSet();
        set.clone(context, R.layout.fragment_boost_clean_finish);
        TransitionSet transition = new AutoTransition();
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                btnClear.setVisibility(View.GONE);

                mConstraintLayout.findViewById(R.id.ic_cloud).setVisibility(View.GONE);
                // Posting from onTransitionEnd means the ad layout is applied only after the
                // finish layout has settled, plus FINISH_DELAY.
                new Handler().postDelayed(() -> showFinishAd(), FINISH_DELAY);
            }

            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });
        TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
        set.applyTo(mConstraintLayout);

        // A recent boost shows the word RAM with the released text and writes neither a new
        // timestamp nor a size, so the recent window keeps counting from the earlier run.
        if (recentlyOptimized) {
            textSize.setText("RAM");
            textUnit.setText(R.string.released);
        } else {
            PrefUtils.recordTimestamp(context, AppConstants.OPTIMIZE_PHONE_BOOST);
            PrefUtils.setOptimizedMemorySize(context, this.totalSize);

            // Only the unit is updated here; textSize keeps the number last set by showScanResult
            // or by an item click.
            SizeInfo sizeInfo = FileSizeUtils.toSizeInfo(totalSize);
            textUnit.setText(sizeInfo.unit + " " + getString(R.string.released));
        }

        textSize.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
        textUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
    }

    /**
     * Shared by doCleanMemory and showCleanFinished so cleaning can start at most once per view.
     */
    private boolean cleaningStarted = false;

    /**
     * The kill runs on a worker thread while the UI waits a fixed 2000 ms, so the finish screen
     * appears whether or not the kill has ended.
     */
    private void startCleaning() {
        new Thread(() -> DeviceInfo.killBackgroundApps(context)).start();
        new Handler().postDelayed(() -> showCleanFinished(), 2000);
    }

    @Override
    protected void initViews(View view) {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(toolbar -> popBackStack());

        loadNativeAd();

        recentlyOptimized = PrefUtils.isWithinRecentThreshold(context, AppConstants.OPTIMIZE_PHONE_BOOST);

        adapter = new CleanMemoryAdapter(memoryItems);
        // Toggles one item and moves totalSize by its memory; for example, with a total of 100 and
        // an item of 40, unchecking leaves 60 and checking again restores 100.
        adapter.setOnItemClickListener(position -> {
            AppMemoryItem item = memoryItems.get(position);
            boolean isChecked = !item.isChecked();
            item.setChecked(isChecked);
            adapter.notifyItemChanged(position);
            if (isChecked) {
                totalSize += item.getMemory();
            } else {
                totalSize -= item.getMemory();
            }
            SizeInfo sizeInfo = FileSizeUtils.toSizeInfo(totalSize);
            // Rounds to a whole number in the default locale, e.g. a value of 512.6 shows "513".
            String size = String.format("%.0f", sizeInfo.value);
            textSize.setText(size);
            // Only an exact total of zero hides the clear button.
            if (totalSize == 0) {
                btnClear.setVisibility(View.INVISIBLE);
            } else {
                btnClear.setVisibility(View.VISIBLE);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rocket_translate);
        mConstraintLayout.findViewById(R.id.ic_loading).startAnimation(anim);

        // bound records whether the bind request was accepted, before onServiceConnected runs;
        // BIND_AUTO_CREATE creates the service if it is not running.
        bound = requireActivity().bindService(new Intent(getActivity(), PhoneBoostService.class), connection, Context.BIND_AUTO_CREATE);

        // Sends the launcher INSTALL_SHORTCUT broadcast only while the SHORTCUT_BOOST flag is
        // unset, and sets the flag straight after sending, whether or not any launcher handled it.
        if (!PrefUtils.getFlag(context, AppConstants.SHORTCUT_BOOST)) {
            Intent shortcutIntent = new Intent(getActivity(), BoostShortcutActivity.class);
            Intent intent = new Intent();
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.boost));
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context,
                            R.drawable.ic_shortcut_boost));
            // Asks the launcher not to add the shortcut again if one with the same name already
            // exists.
            intent.putExtra("duplicate", false);
            requireActivity().sendBroadcast(intent);

            PrefUtils.markChecked(context, AppConstants.SHORTCUT_BOOST);
        }
    }

    /**
     * Called from onScanFinished; it fills the list, sums item memory into totalSize, morphs to
     * the scan-finish layout and writes the total into the status line and the large size text.
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void showScanResult(List<AppMemoryItem> items) {
        if (context == null || !isAdded()) {
            return;
        }
        mConstraintLayout.findViewById(R.id.ic_loading).clearAnimation();
        mConstraintLayout.findViewById(R.id.text_loading).setVisibility(View.GONE);
        // The loading text is gone in every case; here the loading icon is hidden at once, while
        // the normal path hides it when the transition ends.
        if (recentlyOptimized || items.isEmpty()) {
            mConstraintLayout.findViewById(R.id.ic_loading).setVisibility(View.GONE);
            showCleanFinished();
            return;
        }

        memoryItems.clear();
        memoryItems.addAll(items);

        totalSize = 0;
        for (AppMemoryItem item : items) {
            totalSize += item.getMemory();
        }
        // on Android O and later the shown total is a random value
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // nextInt(500_000_000) returns 0 to 499,999,999, so the total ranges from 500,000,000
            // to 999,999,999 and replaces the sum computed above.
            totalSize = 500_000_000 + new Random().nextInt(500_000_000);
        }
        adapter.notifyDataSetChanged();

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(context, R.layout.fragment_boost_scan_finish);

        TransitionSet transitionSet = new AutoTransition();
        transitionSet.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // The list is shown only after the layout change ends, so it does not animate
                // while the constraints move.
                mConstraintLayout.findViewById(R.id.ic_loading).setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });
        TransitionManager.beginDelayedTransition(mConstraintLayout, transitionSet);
        constraintSet.applyTo(mConstraintLayout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
        mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));

        SizeInfo sizeInfo = FileSizeUtils.toSizeInfo(totalSize);
        String size = String.format("%.0f", sizeInfo.value);
        textStatus.setText(getString(R.string.total) + " " + size + " " + sizeInfo.unit);
        textStatus.setTextColor(ContextCompat.getColor(context, R.color.white));

        textSize.setText(size);
        textUnit.setText(sizeInfo.unit);
        textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxhuge));
        textUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xlarge));
        textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_large));
        LogUtils.logDebugTagged("XXXXX", totalSize + "");
    }

    /**
     * The container starts hidden and only showFinishAd makes it visible, so the ad request
     * started here in initViews has the scan and cleaning time to load.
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
     * Runs from the delayed post in showCleanFinished and returns if the context is already gone.
     */
    private void showFinishAd() {
        if (context == null) {
            return;
        }
        // turn the toolbar into a close button without title
        mToolbar.setNavigationIcon(R.drawable.ic_cancel);
        mToolbar.setTitle("");

        // apply ad constraint set
        ConstraintSet adConstraintSet = new ConstraintSet();
        adConstraintSet.clone(context, R.layout.fragment_junk_clean_finish_ad);
        TransitionManager.beginDelayedTransition(mConstraintLayout);
        adConstraintSet.applyTo(mConstraintLayout);

        ((ImageView) mConstraintLayout.findViewById(R.id.image_clean_finish)).setImageResource(R.drawable.ic_like);
        mConstraintLayout.findViewById(R.id.view).setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        // onDestroyView sets this field to null, and a delayed call can arrive after that.
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires the host activity to be MainActivity; it shows the full-screen ad, restores the
     * primary dark status bar set over by the scan result, unbinds at most once and then leaves.
     */
    @Override
    public void popBackStack() {
        ((MainActivity) requireActivity()).showFullAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
        if (bound) {
            requireActivity().unbindService(connection);
            bound = false;
        }
        super.popBackStack();
    }

    @Override
    public void onDestroyView() {
        // Cleared so a pending showFinishAd skips the ad container of a destroyed view.
        nativeAdLayout = null;
        // initViews binds again with the next view.
        if (bound) {
            requireActivity().unbindService(connection);
            bound = false;
        }
        super.onDestroyView();
    }

    /**
     * The context argument is unused; showScanResult uses the fragment's own context and checks
     * that the fragment is still added.
     */
    @Override
    public void onScanFinished(Context context, List<AppMemoryItem> items) {
        showScanResult(items);
    }

    /**
     * Scan progress is not shown on this screen.
     */
    @Override
    public void onProgress(Context context, int progress, int total) {

    }

    /**
     * Cleaning ends on the fixed timer in startCleaning, not on this callback.
     */
    @Override
    public void onBoostDone(Context context, long cleaned) {

    }
}
