/*
 * Links HomeFragment's bound fields and its four click handlers to views in the inflated layout,
 * and undoes all of it in unbind. The constructor finds the pager and indicator by id and stores
 * them into the fragment's fields. It then gives each feature button a click listener that calls
 * the matching HomeFragment method. The button views are also kept here so unbind can remove their
 * listeners later.
 */
package com.dallavan.cleanmaster.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.too.spee.dean.R;

import me.relex.circleindicator.CircleIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * This holds the fragment until unbind; null afterwards marks the binding as already cleared.
   */
  private HomeFragment target;

  /**
   * These button references are kept only so unbind can take their listeners off again.
   */
  private View junkFilesView;

  private View phoneBoostView;

  private View batterySaverView;

  private View cpuCoolerView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", CircleIndicator.class);
    // Each lookup is a required one, so a layout missing any of these ids fails here instead of
    // leaving a null field.
    view = Utils.findRequiredView(source, R.id.feature_junk_files, "method 'doJunkFiles'");
    junkFilesView = view;
    // The debouncing listener drops rapid repeat clicks, so one quick double tap does not open a
    // feature screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doJunkFiles();
      }
    });
    view = Utils.findRequiredView(source, R.id.feature_phone_boost, "method 'doPhoneBoost'");
    phoneBoostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doPhoneBoost();
      }
    });
    view = Utils.findRequiredView(source, R.id.feature_battery_saver, "method 'doBatterySaver'");
    batterySaverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBatterySaver();
      }
    });
    view = Utils.findRequiredView(source, R.id.feature_cpu_cooler, "method 'doCpuCooler'");
    cpuCoolerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doCpuCooler();
      }
    });
  }

  /**
   * A second call throws IllegalStateException. Otherwise it clears the fragment's fields and the
   * button listeners, so the views no longer hold references to the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPageIndicator = null;

    junkFilesView.setOnClickListener(null);
    junkFilesView = null;
    phoneBoostView.setOnClickListener(null);
    phoneBoostView = null;
    batterySaverView.setOnClickListener(null);
    batterySaverView = null;
    cpuCoolerView.setOnClickListener(null);
    cpuCoolerView = null;
  }
}
