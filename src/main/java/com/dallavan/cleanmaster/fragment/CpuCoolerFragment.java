/*
 * Drives a CPU cooling screen through three stages by swapping ConstraintSet layouts with animated
 * transitions: a timed scan, a scan result that lists running apps with a temperature, and a
 * cooling animation that ends in a finished view with a native ad. initViews starts a background
 * thread that fills temperature and items while two progress animators run, and when the solid one
 * ends showScanResult reads those fields. Clicking the cool-down button kills background apps on
 * another thread and swaps in the cleaning layout; that transition's end plays the fall animation,
 * whose end calls showCleanFinished, whose own transition end schedules showCleanFinishedAd. The
 * optimized flag, read from a recent-timestamp preference, shortens the scan and skips straight to
 * the finished view.
 */
package com.dallavan.cleanmaster.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

import com.dallavan.cleanmaster.activity.CoolingShortcutActivity;
import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.adapter.CpuCoolerAdapter;
import com.dallavan.cleanmaster.model.NameSortedItem;
import com.dallavan.cleanmaster.util.AppConstants;
import com.dallavan.cleanmaster.util.AppUtils;
import com.dallavan.cleanmaster.util.CpuUsage;
import com.dallavan.cleanmaster.util.DeviceInfo;
import com.dallavan.cleanmaster.util.PrefUtils;
import com.dallavan.core.AdLoader;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.too.spee.dean.R;

import java.util.List;

/**
 * Fragment to cooling CPU
 */

public class CpuCoolerFragment extends BaseFragment {

    /**
     * Temperatures above this value (in Celsius, as stored in temperature) show the high message;
     * exactly 50 counts as fine.
     */
    private static final int TEMP_THRESHOLD = 50;
    /**
     * Pause in milliseconds between the finish transition ending and the ad layout being applied.
     */
    private static final int DELAY_MILLIS = 500;

    @BindView(R.id.constraint_layout)
    ConstraintLayout mConstraintLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.line_progress)
    CircleProgressBar lineProgress;
    @BindView(R.id.solid_line_progress)
    CircleProgressBar solidLineProgress;
    @BindView(R.id.text_temp)
    TextView textTemp;
    @BindView(R.id.text_temp_unit)
    TextView textTempUnit;
    @BindView(R.id.text_info)
    TextView textStatus;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_cool_down)
    ImageView btnCoolDown;
    /**
     * cooling blocks onCoolDown from running twice; showCleanFinished also sets it, so the button
     * does nothing once the finished view is shown.
     */
    private boolean started = false, cooling = false;
    private CpuCoolerAdapter adapter;
    /**
     * Running apps assigned by the scan thread in initViews; null until that thread finishes, and
     * its size sets the cooling animation length.
     */
    private List<NameSortedItem> items;
    @BindView(R.id.fl_adplaceholder)
    FrameLayout nativeAdLayout;
    @BindView(R.id.snow_container)
    ScrollView snowContainer;
    @BindView(R.id.fall_snow)
    ImageView fallSnow;
    /**
     * Celsius value from initViews, always in 11..79 after the out-of-range replacement there.
     */
    private int temperature;
    /**
     * True when the cooler ran within the recent threshold; the scan then lasts 3 s instead of 5 s
     * and the result goes straight to the finished view.
     */
    private boolean optimized;

    /**
     * Applies the clean-finish layout with a transition whose end schedules the ad layout after
     * DELAY_MILLIS, then styles the button and texts for the finished state.
     */
    @SuppressLint("SetTextI18n")
    private void showCleanFinished() {
        // Set before the context check so the button stays locked even when the view is already
        // detached.
        cooling = true;
        if (context == null) {
            return;
        }
        solidLineProgress.setVisibility(View.GONE);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(context, R.layout.fragment_cpu_cooler_clean_finish);
        TransitionSet transition = new AutoTransition();
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // new Handler() binds to the calling thread's looper, the UI thread's in a
                // transition callback, so the ad layout is applied there.
                new Handler().postDelayed(() -> showCleanFinishedAd(), DELAY_MILLIS);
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
        // beginDelayedTransition must come before applyTo so the constraint changes are animated
        // rather than applied at once.
        TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
        constraintSet.applyTo(mConstraintLayout);
        btnCoolDown.setPadding(0, 0, 0, 0);
        btnCoolDown.setImageResource(R.drawable.ic_done);
        textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
        textTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
        textTemp.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        // Optimized path hides the backing view and shows a label instead of a temperature drop.
        if (optimized) {
            mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
            btnCoolDown.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            textTemp.setText("CPU");
            textStatus.setText(R.string.optimized);
        } else {
            // Recording the timestamp makes the next open within the threshold take the optimized
            // path.
            PrefUtils.recordTimestamp(context, AppConstants.OPTIMIZE_CPU_COOLER);
            textStatus.setText(R.string.dropped);
            // Drop is 5% of the temperature plus 1 to just under 4, truncated: 60 °C gives (int)(3
            // + r*3 + 1), so 4 to 6 °C.
            int droppedTemp = (int) (temperature * 0.05 + Math.random() * 3.0 + 1.0);
            if (PrefUtils.getTempUnit(context) == AppConstants.TEMP_UNIT_CELSIUS) {
                textTemp.setText(droppedTemp + "°C");
            } else {
                // A drop is a difference, so it converts without the 32 offset: 3 °C is 5 °F.
                textTemp.setText((int) (1.8 * droppedTemp) + "°F");
            }
        }
    }

    /**
     * Runs the cooling phase: a snow image falls inside snowContainer while the solid ring fills
     * from 0 to 100, and the ring's end calls showCleanFinished. It reads items.size(), so items
     * must be set before it runs.
     */
    private void playFallAnimation() {
        int width = 854, height = 240;
        // Height is the screen width times 854/240: a 1080 px wide screen gives (int)(1080 * 854 /
        // 240f) = 3843 px, and the translation moves the image down by that same height.
        int actualHeight = (int) (getResources().getDisplayMetrics().widthPixels * (float) width / height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fallSnow.getLayoutParams();
        params.height = actualHeight;
        fallSnow.setLayoutParams(params);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, actualHeight);
        // 200 ms per running app, shared with the ring animator below so both finish together: 10
        // apps give 2000 ms.
        translateAnimation.setDuration(200 * items.size());
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the snow container once the fall is over.
                snowContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Posted to the container's queue so the scroll and the fall start after this method
        // returns, on the UI thread.
        snowContainer.post(new SnowScrollTask(translateAnimation));
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(200 * items.size());
        valueAnimator.addUpdateListener(animator
                -> solidLineProgress.setProgress((Integer) animator.getAnimatedValue()));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Stops the spinning button animation before switching to the finished layout.
                btnCoolDown.clearAnimation();
                showCleanFinished();
            }
        });
        valueAnimator.start();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.cpu_cool_down);
        btnCoolDown.startAnimation(animation);
    }

    private void loadNativeAd() {
        // Kept hidden while the ad loads; showCleanFinishedAd reveals it at the end.
        nativeAdLayout.setVisibility(View.GONE);
        new AdLoader.Builder(requireContext())
                .setContainer(nativeAdLayout)
                .setLayout(R.layout.lib_core_admob_native_2)
                .setAdUnitId(getString(R.string.ad_native_advanced_id))
                .build()
                .load();
    }

    /**
     * Called when the scan animator ends and returns early if the fragment is detached. Otherwise
     * it hides the scan rings, then either finishes at once or lists the apps, turns the bars to
     * the accent colour and shows the temperature and status.
     */
    @SuppressLint("SetTextI18n")
    private void showScanResult() {
        if (context == null || !isAdded()) {
            return;
        }
        lineProgress.setVisibility(View.GONE);
        solidLineProgress.setVisibility(View.GONE);

        mConstraintLayout.findViewById(R.id.text_scan).setVisibility(View.GONE);

        // items is still null if the scan thread has not assigned it, so a slow scan also lands on
        // the finished view.
        if (optimized || items == null || items.isEmpty()) {
            showCleanFinished();
        } else {
            adapter = new CpuCoolerAdapter(items);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.setAdapter(adapter);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccent));
            }
            mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(context, R.layout.fragment_cpu_cooler_scan_finish);
            TransitionManager.beginDelayedTransition(mConstraintLayout);
            constraintSet.applyTo(mConstraintLayout);
            if (PrefUtils.getTempUnit(context) == AppConstants.TEMP_UNIT_CELSIUS) {
                textTempUnit.setText("°C");
                textTemp.setText("" + temperature);
            } else {
                textTempUnit.setText("°F");
                // Fahrenheit keeps the 32 offset here because this is an absolute reading: 45 °C
                // shows as (int)(81 + 32) = 113.
                textTemp.setText("" + (int) (1.8 * temperature + 32));
            }
            // Strictly greater, so 50 itself shows the fine message.
            if (temperature > TEMP_THRESHOLD) {
                textStatus.setText(R.string.cpu_temperature_is_high);
            } else {
                textStatus.setText(R.string.cpu_temperature_is_fine);
            }
        }
    }

    /**
     * Last stage: switches the toolbar to a cancel icon with no title, applies the ad layout and
     * reveals the ad container. The null check skips revealing it once onDestroyView has cleared
     * the field.
     */
    private void showCleanFinishedAd() {
        if (context == null) {
            return;
        }
        mToolbar.setNavigationIcon(R.drawable.ic_cancel);
        mToolbar.setTitle("");
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(context, R.layout.fragment_cpu_cooler_clean_finish_ad);
        TransitionManager.beginDelayedTransition(mConstraintLayout);
        constraintSet.applyTo(mConstraintLayout);
        btnCoolDown.setImageResource(R.drawable.ic_like);
        mConstraintLayout.findViewById(R.id.view)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Click handler for the cool-down button; the cooling flag lets it run only once per screen.
     */
    @OnClick(R.id.btn_cool_down)
    public void onCoolDown() {
        if (cooling)
            return;
        cooling = true;

        // Killing apps runs on its own thread so the transition below is not held up.
        new Thread(() -> DeviceInfo.killBackgroundApps(context)).start();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
        mToolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);

        textTemp.setVisibility(View.GONE);
        textTempUnit.setVisibility(View.GONE);
        textStatus.setVisibility(View.GONE);

        solidLineProgress.setProgress(0);
        // Transparent text hides the ring's percentage while it refills.
        solidLineProgress.setProgressTextColor(ContextCompat.getColor(context, android.R.color.transparent));

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(context, R.layout.fragment_cpu_cooler_cleaning);
        TransitionSet transition = new AutoTransition();
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // The fall animation starts only after the cleaning layout has finished moving.
                playFallAnimation();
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
        constraintSet.applyTo(mConstraintLayout);
        btnCoolDown.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        btnCoolDown.setImageResource(R.drawable.ic_fan);
    }

    @Override
    public void onDestroyView() {
        // Cleared here so the delayed showCleanFinishedAd skips the ad container after the view is
        // gone.
        nativeAdLayout = null;
        super.onDestroyView();
    }

    /**
     * Shows a full-screen ad through the host activity, which must be a MainActivity or the cast
     * throws, and restores the primary status bar colour that the scan result changed.
     */
    @Override
    public void popBackStack() {
        ((MainActivity) requireActivity()).showFullAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
        super.popBackStack();
    }

    @Override
    protected void initViews(View view) {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> popBackStack());

        loadNativeAd();
        // Read first because it decides both the scan length and which result view follows.
        optimized = PrefUtils.isWithinRecentThreshold(context, AppConstants.OPTIMIZE_CPU_COOLER);

        // Reads the temperature and running apps off the UI thread; showScanResult reads the two
        // fields when the scan animator ends.
        new Thread(() -> {
            temperature = (int) CpuUsage.getCpuUsage();
            // Readings at or below 10 or at or above 80 are replaced by a value in 40..59, e.g.
            // random 0.5 gives 50.
            if (temperature <= 10 || temperature >= 80) {
                temperature = (int) (40 + Math.random() * 20);
            }
            items = AppUtils.getRunningAppItems();
        }).start();
        // Outer ring loops 0..100 every 1.5 s until the solid animator's end stops it.
        ValueAnimator lineAnimator = ValueAnimator.ofInt(0, 100);
        lineAnimator.setRepeatMode(ValueAnimator.RESTART);
        lineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        lineAnimator.setDuration(1500);
        lineAnimator.addUpdateListener(valueAnimator
                -> lineProgress.setProgress((Integer) valueAnimator.getAnimatedValue()));
        lineAnimator.start();
        ValueAnimator solidLineAnimator = ValueAnimator.ofInt(0, 100);
        if (optimized) {
            solidLineAnimator.setDuration(3000);
        } else {
            solidLineAnimator.setDuration(5000);
        }
        solidLineAnimator.addUpdateListener(valueAnimator
                -> solidLineProgress.setProgress((Integer) valueAnimator.getAnimatedValue()));
        solidLineAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // end() jumps the looping animator to its final value and stops it.
                lineAnimator.end();
                showScanResult();
            }
        });
        solidLineAnimator.start();
        // Sends the launcher shortcut broadcast once, then sets the flag so later opens skip it.
        if (!PrefUtils.getFlag(context, AppConstants.SHORTCUT_COOLING)) {
            Intent shortcutIntent = new Intent(getActivity(), CoolingShortcutActivity.class);
            Intent addIntent = new Intent();
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.cooling));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_shortcut_cooling));
            // Asks the launcher not to add a second copy of the shortcut.
            addIntent.putExtra("duplicate", false);
            requireActivity().sendBroadcast(addIntent);
            PrefUtils.markChecked(context, AppConstants.SHORTCUT_COOLING);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_cpu_cooler;
    }

    /**
     * Scrolls the snow container to its bottom, then 100 ms later shows the snow image and starts
     * its fall; any exception is only printed.
     */
    class SnowScrollTask implements Runnable {

        final TranslateAnimation animation;

        SnowScrollTask(TranslateAnimation animation) {
            this.animation = animation;
        }

        @Override
        public void run() {
            try {
                snowContainer.fullScroll(View.FOCUS_DOWN);
                snowContainer.postDelayed(() -> {
                    fallSnow.setVisibility(View.VISIBLE);
                    fallSnow.startAnimation(animation);
                }, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
