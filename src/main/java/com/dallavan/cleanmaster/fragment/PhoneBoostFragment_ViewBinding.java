/*
 * Sets the fragment's view fields from a given view hierarchy, links the clear button's click to
 * doCleanMemory, and clears both again on unbind. The constructor fails if a required view is
 * missing or has the wrong type, and unbind may run only once.
 */
package com.dallavan.cleanmaster.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.too.spee.dean.R;

public class PhoneBoostFragment_ViewBinding implements Unbinder {
  private PhoneBoostFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View viewBtnClear;

  @UiThread
  public PhoneBoostFragment_ViewBinding(final PhoneBoostFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'doCleanMemory'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageView.class);
    viewBtnClear = view;
    // A debouncing listener, so rapid repeated taps cause fewer doCleanMemory calls than taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doCleanMemory();
      }
    });
    target.textSize = Utils.findRequiredViewAsType(source, R.id.text_size_scan, "field 'textSize'", TextView.class);
    target.textUnit = Utils.findRequiredViewAsType(source, R.id.text_unit_size, "field 'textUnit'", TextView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_scan_info, "field 'textStatus'", TextView.class);
    target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder, "field 'nativeAdLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneBoostFragment target = this.target;
    // A second unbind throws here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment holding the destroyed view hierarchy.
    target.mToolbar = null;
    target.mConstraintLayout = null;
    target.mRecyclerView = null;
    target.btnClear = null;
    target.textSize = null;
    target.textUnit = null;
    target.textStatus = null;
    target.nativeAdLayout = null;

    // Removing the listener stops the button holding the binding and, through it, the fragment.
    viewBtnClear.setOnClickListener(null);
    viewBtnClear = null;
  }
}
