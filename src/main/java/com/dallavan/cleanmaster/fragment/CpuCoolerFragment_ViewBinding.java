/*
 * Binds the cooler fragment's view fields and its click handler from an inflated view, and clears
 * them again in unbind. Each id is looked up as a required view of a given type, so a missing or
 * wrongly typed view fails at bind time with the quoted field name in the message. The cool-down
 * button gets a debouncing click listener that calls onCoolDown.
 */
package com.dallavan.cleanmaster.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.too.spee.dean.R;

public class CpuCoolerFragment_ViewBinding implements Unbinder {

	private CpuCoolerFragment target;

	/**
	 * Kept so unbind can remove the click listener.
	 */
	private View clickView;

	@UiThread
	public CpuCoolerFragment_ViewBinding(CpuCoolerFragment target, View view) {
		this.target = target;

		target.mConstraintLayout = Utils.findRequiredViewAsType(view, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
		target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", androidx.appcompat.widget.Toolbar.class);
		target.lineProgress = Utils.findRequiredViewAsType(view, R.id.line_progress, "field 'lineProgress'", CircleProgressBar.class);
		target.solidLineProgress = Utils.findRequiredViewAsType(view, R.id.solid_line_progress, "field 'solidLineProgress'", CircleProgressBar.class);
		target.textTemp = Utils.findRequiredViewAsType(view, R.id.text_temp, "field 'textTemp'", TextView.class);
		target.textTempUnit = Utils.findRequiredViewAsType(view, R.id.text_temp_unit, "field 'textTempUnit'", TextView.class);
		target.textStatus = Utils.findRequiredViewAsType(view, R.id.text_info, "field 'textStatus'", TextView.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
		// Looked up once and used both for the field cast and for the click listener.
		View view1 = Utils.findRequiredView(view, R.id.btn_cool_down, "field 'btnCoolDown' and method 'onCoolDown'");
		target.btnCoolDown = Utils.castView(view1, R.id.btn_cool_down, "field 'btnCoolDown'", ImageView.class);
		this.clickView = view1;
		// The debouncing listener drops clicks that arrive too close together, on top of the
		// fragment's cooling flag.
		view1.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onCoolDown();
			}
		});
		target.nativeAdLayout = Utils.findRequiredViewAsType(view, R.id.fl_adplaceholder, "field 'nativeAdLayout'", FrameLayout.class);
		target.snowContainer = Utils.findRequiredViewAsType(view, R.id.snow_container, "field 'snowContainer'", ScrollView.class);
		target.fallSnow = Utils.findRequiredViewAsType(view, R.id.fall_snow, "field 'fallSnow'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CpuCoolerFragment target = this.target;
		// target serves as the bound marker: null means unbind already ran, so a second call
		// throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mConstraintLayout = null;
		target.mToolbar = null;
		target.lineProgress = null;
		target.solidLineProgress = null;
		target.textTemp = null;
		target.textTempUnit = null;
		target.textStatus = null;
		target.mRecyclerView = null;
		target.btnCoolDown = null;
		target.nativeAdLayout = null;
		target.snowContainer = null;
		target.fallSnow = null;

		// Removes the listener so the view no longer calls back into the fragment.
		this.clickView.setOnClickListener(null);
		this.clickView = null;
	}
}
