/*
 * Butter Knife view binding for BatterySaverFragment. The constructor finds each required view in
 * the inflated layout, writes it into the fragment's package-private fields, and routes btn_saver
 * clicks to doBatterySaver. unbind nulls those fields and removes the click listener.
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

public class BatterySaverFragment_ViewBinding implements Unbinder {

    private BatterySaverFragment target;

    /**
     * Kept so that unbind can detach the click listener after the fragment's btnSaver field has
     * been cleared.
     */
    private View btnSaverView;

    @UiThread
    public BatterySaverFragment_ViewBinding(BatterySaverFragment target, View source) {
        this.target = target;

        target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.imageScan = Utils.findRequiredViewAsType(source, R.id.image_scan, "field 'imageScan'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.textNumOfApp = Utils.findRequiredViewAsType(source, R.id.text_num_of_app, "field 'textNumOfApp'", TextView.class);
        View view;
        // The message passed to Utils names both the field and the click method that depend on
        // this view.
        view = Utils.findRequiredView(source, R.id.btn_saver, "field 'btnSaver' and method 'doBatterySaver'");
        target.btnSaver = Utils.castView(view, R.id.btn_saver, "field 'btnSaver'", ImageView.class);
        btnSaverView = view;
        // DebouncingOnClickListener drops a click that comes right after another one, so a double
        // tap does not call doBatterySaver twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.doBatterySaver();
            }
        });
        target.textPercent = Utils.findRequiredViewAsType(source, R.id.text_battery_percent, "field 'textPercent'", TextView.class);
        target.nativeAdLayout = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder, "field 'nativeAdLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BatterySaverFragment target = this.target;
        // A second unbind finds target already null and throws, so bindings can be cleared only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mConstraintLayout = null;
        target.mToolbar = null;
        target.imageScan = null;
        target.mRecyclerView = null;
        target.textNumOfApp = null;
        target.btnSaver = null;
        target.textPercent = null;
        target.nativeAdLayout = null;

        btnSaverView.setOnClickListener(null);
        btnSaverView = null;
    }
}
