/*
 * Connects CleanJunkFragment's fields to its inflated view. The constructor looks up each required
 * view by ID in the source view, casts it to the field's type and stores it. It also makes the
 * clear button's debounced click call doClearJunk. unbind reverses this by clearing every field
 * and the listener. A second unbind throws because target is already null.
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

public class CleanJunkFragment_ViewBinding implements Unbinder {
  private CleanJunkFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's field has been cleared.
   */
  private View btnClearView;

  @UiThread
  public CleanJunkFragment_ViewBinding(final CleanJunkFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is absent or has the wrong type, so the layout must
    // contain every bound view.
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.imageScanning = Utils.findRequiredViewAsType(source, R.id.image_scan, "field 'imageScanning'", ImageView.class);
    target.textJunkSize = Utils.findRequiredViewAsType(source, R.id.text_size_scan, "field 'textJunkSize'", TextView.class);
    target.textUnitSize = Utils.findRequiredViewAsType(source, R.id.text_unit_size, "field 'textUnitSize'", TextView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_scan_info, "field 'textStatus'", TextView.class);
    // The button view is looked up once and used twice: as the field after the cast, and as the
    // holder of the click listener.
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClean' and method 'doClearJunk'");
    target.btnClean = Utils.castView(view, R.id.btn_clear, "field 'btnClean'", ImageView.class);
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClearJunk();
      }
    });
    target.imageCleaning = Utils.findRequiredViewAsType(source, R.id.image_clean, "field 'imageCleaning'", ImageView.class);
    target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder, "field 'nativeAdLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CleanJunkFragment target = this.target;
    // target doubles as the "still bound" flag; it is nulled first, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConstraintLayout = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.imageScanning = null;
    target.textJunkSize = null;
    target.textUnitSize = null;
    target.textStatus = null;
    target.btnClean = null;
    target.imageCleaning = null;
    target.nativeAdLayout = null;

    // Removing the listener stops a click on a view that is still alive from reaching a fragment
    // whose fields are null.
    btnClearView.setOnClickListener(null);
    btnClearView = null;
  }
}
