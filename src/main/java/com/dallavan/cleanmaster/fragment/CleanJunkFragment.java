/*
 * Drives the junk-clean screen: it binds to CleanJunkService, reacts to its scan and clean
 * callbacks, and moves one ConstraintLayout through scanning, scan-finished, cleaning and finished
 * states by applying ConstraintSets cloned from other layouts. Binding starts the scan once the
 * connection arrives. Scan results fill the expandable list, and checkbox changes keep a running
 * byte total in junkSize. The clear button animates into the cleaning state and calls startClean
 * only when that transition ends. When cleaning is done, the finished state shows, then the ad
 * state. If a clean was recorded recently, the scan is skipped and the finished state shows after
 * a delay.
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
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import butterknife.BindView;
import butterknife.OnClick;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.adapter.JunkAdapter;
import com.dallavan.cleanmaster.model.CleanGroup;
import com.dallavan.cleanmaster.model.SizeInfo;
import com.dallavan.cleanmaster.service.CleanJunkService;
import com.dallavan.cleanmaster.util.AppConstants;
import com.dallavan.cleanmaster.util.FileSizeUtils;
import com.dallavan.cleanmaster.util.PrefUtils;
import com.dallavan.core.AdLoader;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.too.spee.dean.R;

import java.util.ArrayList;
import java.util.List;

public class CleanJunkFragment extends BaseFragment implements CleanJunkService.CleanCallback {
    /**
     * Pause in milliseconds between the end of the finished-state transition and the switch to the
     * layout that shows the ad container.
     */
    private static final int TRANSITION_DELAY_MS = 500;

    @BindView(R.id.constraint_layout)
    ConstraintLayout mConstraintLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.image_scan)
    ImageView imageScanning;
    @BindView(R.id.text_size_scan)
    TextView textJunkSize;
    @BindView(R.id.text_unit_size)
    TextView textUnitSize;
    @BindView(R.id.text_scan_info)
    TextView textStatus;
    @BindView(R.id.btn_clear)
    ImageView btnClean;
    @BindView(R.id.image_clean)
    ImageView imageCleaning;
    @BindView(R.id.fl_adplaceholder)
    FrameLayout nativeAdLayout;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null before the
     * connection and after it is lost; callers that read totals check for null.
     */
    private CleanJunkService cleanService;

    /**
     * Handed to JunkAdapter and later refilled in place by onScanResult rather than reassigned, so
     * the instance given to the adapter is the one that gets updated. It stays null on the
     * recently-cleaned path.
     */
    private List<CleanGroup> junkItems;
    private JunkAdapter junkAdapter;
    private Animation scanAnimation;
    /**
     * Guards both unbindService calls so the connection is released at most once. unbindService
     * throws IllegalArgumentException for a connection that is not bound.
     */
    private boolean serviceBound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The callback is registered before startScan so that scan events from the start reach
            // this fragment.
            cleanService = ((CleanJunkService.CleanBinder) binder).getService();
            cleanService.setCallback(CleanJunkFragment.this);
            cleanService.startScan();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Detaches the fragment before dropping the reference, so a lost service stops calling
            // back into it.
            cleanService.setCallback(null);
            cleanService = null;
            serviceBound = false;
        }
    };

    /**
     * Holds bytes, with a meaning that shifts by phase: the scan total, then the selected total as
     * checkboxes change, then the amount cleaned. It is forced to 0 when the total is below
     * 1024000, which makes the finished state show the plain "cleaned junk" text.
     */
    private long junkSize = 0;
    private boolean isCleaning = false;

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void showCleanFinish() {
        // Delayed callers can arrive after the fragment has lost its context, so the method does
        // nothing then.
        if (context == null) {
            return;
        }
        textStatus.setVisibility(View.INVISIBLE);
        imageCleaning.setVisibility(View.INVISIBLE);
        imageCleaning.clearAnimation();
        mConstraintLayout.findViewById(R.id.image_clean_finish).setVisibility(View.VISIBLE);
        ConstraintSet mConstraintSet = new ConstraintSet();
        mConstraintSet.clone(context, R.layout.fragment_junk_clean_finish);
        TransitionSet set = new AutoTransition();
        set.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                new Handler().postDelayed(() -> showCleanFinishAd(junkSize), TRANSITION_DELAY_MS);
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

        // beginDelayedTransition must come before applyTo so that it records the current positions
        // and animates to the ones applied.
        TransitionManager.beginDelayedTransition(mConstraintLayout, set);
        mConstraintSet.applyTo(mConstraintLayout);
        textJunkSize.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        textJunkSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
        textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
        // With nothing cleaned, the two text views show fixed words instead of a number. Otherwise
        // %.1f rounds to one decimal in the default locale, for example 1.46 is shown as 1.5.
        if (junkSize == 0) {
            textJunkSize.setText(R.string.cleaned);
            textUnitSize.setText(R.string.junk);
        } else {
            SizeInfo size = FileSizeUtils.toSizeInfo(junkSize);
            textJunkSize.setText(String.format("%.1f", size.value));
            textUnitSize.setText(size.unit + " " + getString(R.string.cleaned));
        }
    }

    private void loadNativeAd() {
        // Kept hidden while the ad loads; showCleanFinishAd makes it visible once the finished
        // screen reaches the ad layout.
        nativeAdLayout.setVisibility(View.GONE);
        new AdLoader.Builder(requireContext())
                .setContainer(nativeAdLayout)
                .setLayout(R.layout.lib_core_admob_native_2)
                .setAdUnitId(getString(R.string.ad_native_advanced_id))
                .build()
                .load();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_junk_scanning;
    }

    @OnClick(R.id.btn_clear)
    public void doClearJunk() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
        mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mConstraintLayout.findViewById(R.id.text_suggested).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        btnClean.setVisibility(View.GONE);

        if (cleanService != null && cleanService.getTotalJunk() > 0) {
            ConstraintSet mConstraintSet = new ConstraintSet();
            mConstraintSet.clone(context, R.layout.fragment_junk_cleaning);
            TransitionSet set = new AutoTransition();
            set.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(@NonNull Transition transition) {

                }

                @Override
                public void onTransitionEnd(@NonNull Transition transition) {
                    // Cleaning starts only after the layout has finished moving. The groups passed
                    // in carry the selection flags the adapter set.
                    cleanService.startClean(junkItems);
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
            TransitionManager.beginDelayedTransition(mConstraintLayout, set);
            mConstraintSet.applyTo(mConstraintLayout);
            textStatus.setText(R.string.msg_cleaning);
            textStatus.setTextColor(ContextCompat.getColor(context, R.color.white80));
            textJunkSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_huge));
            textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_large));
            textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_standard));
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.junk_clean);
            imageCleaning.startAnimation(animation);
            imageCleaning.setVisibility(View.VISIBLE);
        } else {
            showCleanFinish();
        }
    }

    @Override
    public void onDestroyView() {
        // The ad container field is dropped here so that a delayed showCleanFinishAd after the
        // view is gone skips it.
        nativeAdLayout = null;
        // initViews binds again with the next view.
        if (serviceBound) {
            context.unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onDestroyView();
    }

    @Override
    public void popBackStack() {
        ((MainActivity) requireActivity()).showFullAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
        if (serviceBound) {
            context.unbindService(serviceConnection);
            serviceBound = false;
        }
        super.popBackStack();
    }

    /**
     * Last screen state: it swaps the back icon for a cancel icon, clears the title, applies the
     * ad layout, changes the image and turns the divider background white. The size parameter is
     * not read here.
     */
    private void showCleanFinishAd(final long size) {
        if (context == null) {
            return;
        }
        mToolbar.setNavigationIcon(R.drawable.ic_cancel);
        mToolbar.setTitle("");
        ConstraintSet mConstraintSet = new ConstraintSet();
        mConstraintSet.clone(context, R.layout.fragment_junk_clean_finish_ad);
        TransitionManager.beginDelayedTransition(mConstraintLayout);
        mConstraintSet.applyTo(mConstraintLayout);
        ImageView imageView = mConstraintLayout.findViewById(R.id.image_clean_finish);
        imageView.setImageResource(R.drawable.ic_like);
        mConstraintLayout.findViewById(R.id.view).setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // Null after onDestroyView, when this runs from a delay that outlived the view.
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews(View rootView) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> popBackStack());
        scanAnimation = AnimationUtils.loadAnimation(context, R.anim.junk_scan);
        loadNativeAd();
        // Recently cleaned: skip the scan and go straight to the finished state
        if (PrefUtils.isWithinRecentThreshold(context, AppConstants.OPTIMIZE_JUNK_FILES)) {
            // After two seconds it hides the scan progress and goes to the finished state without
            // binding the service, so cleanService stays null here.
            new Handler().postDelayed(() -> {
                // The user may have left within the delay.
                if (getView() == null) {
                    return;
                }
                mConstraintLayout.findViewById(R.id.progress_scan).setVisibility(View.GONE);
                imageScanning.setVisibility(View.GONE);
                imageScanning.clearAnimation();
                // Same threshold as onScanResult: totals under 1024000 bytes count as nothing, so
                // the finished text says "cleaned junk".
                if (junkSize < 1024000L) {
                    junkSize = 0;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                    }
                    mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    btnClean.setVisibility(View.GONE);
                    showCleanFinish();
                }
            }, 2000);
        } else {
            // Four empty named groups fill the list before any scan result arrives; onScanResult
            // later replaces them.
            junkItems = new ArrayList<>();
            CleanGroup group;
            group = new CleanGroup(1, getString(R.string.system_cache), false);
            junkItems.add(group);
            group = new CleanGroup(2, getString(R.string.apk_clean), false);
            junkItems.add(group);
            group = new CleanGroup(4, getString(R.string.log_clean), false);
            junkItems.add(group);
            group = new CleanGroup(3, getString(R.string.tmp_clean), false);
            junkItems.add(group);

            RecyclerViewExpandableItemManager expandableItemManager = new RecyclerViewExpandableItemManager(null);
            junkAdapter = new JunkAdapter(context, expandableItemManager, junkItems);
            junkAdapter.setListener(new JunkAdapter.JunkActionListener() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onSizeSelectionChanged(long size, boolean checked) {
                    // Keeps junkSize as the sum of checked items. For example, a total of 2000000
                    // with a 500000 item unchecked becomes 1500000, and checking it again restores
                    // 2000000.
                    if (checked) {
                        junkSize += size;
                    } else {
                        junkSize -= size;
                    }

                    SizeInfo sizeInfo = FileSizeUtils.toSizeInfo(junkSize);
                    textJunkSize.setText(String.format("%.1f", sizeInfo.value));
                    textUnitSize.setText(sizeInfo.unit);
                }

                @Override
                public void onSelectionChanged() {
                    // The button shows while at least one group is enabled. INVISIBLE keeps its
                    // space in the layout, unlike GONE used elsewhere.
                    boolean isAnySelected = false;
                    for (CleanGroup junkGroup : junkItems) {
                        if (junkGroup.enabled) {
                            isAnySelected = true;
                            break;
                        }
                    }
                    if (isAnySelected) {
                        btnClean.setVisibility(View.VISIBLE);
                    } else {
                        btnClean.setVisibility(View.INVISIBLE);
                    }

                }
            });
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The RecyclerView gets the manager's wrapped adapter, not JunkAdapter directly, so
            // expand and collapse go through the manager.
            mRecyclerView.setAdapter(expandableItemManager.createWrappedAdapter(junkAdapter));

            RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();

            // Change animations are turned off for the expandable list
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

            // Setup expandable feature and RecyclerView
            expandableItemManager.attachRecyclerView(mRecyclerView);
            // Bind to the service; the scan starts once it is connected
            serviceBound = context.bindService(new Intent(context, CleanJunkService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    public void onScanResult(List<CleanGroup> result) {
        if (getView() == null) {
            return;
        }
        mConstraintLayout.findViewById(R.id.progress_scan).setVisibility(View.GONE);
        imageScanning.setVisibility(View.GONE);
        imageScanning.clearAnimation();
        // The sizes are added to the current junkSize rather than replacing it. For example,
        // groups of 600000 and 500000 give 1100000, which is over the threshold, so the list is
        // shown.
        for (CleanGroup group : result) {
            junkSize += group.size;
        }
        if (junkSize < 1024000L) {
            junkSize = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            }
            mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            btnClean.setVisibility(View.GONE);
            showCleanFinish();
        } else {
            ConstraintSet mConstraintSet = new ConstraintSet();
            mConstraintSet.clone(context, R.layout.fragment_junk_scan_finish);
            TransitionSet set = new AutoTransition();
            set.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(@NonNull Transition transition) {

                }

                @Override
                public void onTransitionEnd(@NonNull Transition transition) {
                    // getResources throws IllegalStateException once the fragment is detached, so
                    // fixed dip sizes are used as a fallback.
                    try {
                        textJunkSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxhuge));
                        textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xlarge));
                        textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_large));
                    } catch (Exception e) {
                        textJunkSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 56);
                        textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        textStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    }
                    mConstraintLayout.findViewById(R.id.text_suggested).setVisibility(View.VISIBLE);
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
            TransitionManager.beginDelayedTransition(mConstraintLayout, set);
            mConstraintSet.applyTo(mConstraintLayout);
            // Filled in place so the list JunkAdapter was built with now holds the scan results.
            junkItems.clear();
            junkItems.addAll(result);
            junkAdapter.notifyDataSetChanged();
            // The total line uses the service's count, which can differ from junkSize once the
            // user changes the selection.
            SizeInfo size = FileSizeUtils.toSizeInfo(cleanService != null ? cleanService.getTotalJunk() : 0);
            textStatus.setTextColor(ContextCompat.getColor(context, R.color.white));

            textStatus.setText(getString(R.string.total) + " " + String.format("%.1f", size.value) + " " + size.unit);
        }
    }

    @Override
    public void onScanStart(Context context) {
        // The same Animation instance loaded in initViews is reused for every scan start.
        imageScanning.startAnimation(scanAnimation);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onScanProgress(Context context, String itemName, int category, String scannedJunk) {
        textStatus.setText(itemName);
        // Shows the service's running total at each scanned item, so the number grows during the
        // scan.
        SizeInfo size = FileSizeUtils.toSizeInfo(cleanService != null ? cleanService.getTotalJunk() : 0);
        textJunkSize.setText(String.format("%.1f", size.value));
        textUnitSize.setText(size.unit);
    }

    @Override
    public void onScanResult(Context context, List<CleanGroup> result) {
        onScanResult(result);
    }

    @Override
    public void onCleanStart(Context context) {
    }

    @Override
    public void onCleanDone(Context context, final long cleaned) {
        Handler handler = new Handler();
        // Saved before the delay, so a return within the recent threshold takes the skip-scan path
        // in initViews even if this fragment is gone before the delay ends.
        PrefUtils.recordTimestamp(context, AppConstants.OPTIMIZE_JUNK_FILES);
        handler.postDelayed(() -> {
            // Switches junkSize from the selected total to the amount actually cleaned, which is
            // the figure showCleanFinish displays.
            junkSize = cleaned;
            showCleanFinish();
        }, 1000);
    }
}
