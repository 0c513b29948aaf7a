/*
 * Binds the device info fragment's eight view fields from an inflated view and nulls them in
 * unbind; it sets no click handlers. Each lookup is required and type-checked, so a missing or
 * wrongly typed view fails at bind time naming the field. unbind clears target before the fields
 * and throws on a second call, so it may run only once.
 */
package com.dallavan.cleanmaster.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.too.spee.dean.R;

public class DeviceInfoFragment_ViewBinding implements Unbinder {

	private DeviceInfoFragment target;

	@UiThread
	public DeviceInfoFragment_ViewBinding(DeviceInfoFragment target, View view) {
		this.target = target;

		// Toolbar resolves to the AndroidX class imported above, the same type as the fragment's
		// field.
		target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.textBrand = Utils.findRequiredViewAsType(view, R.id.text_brand, "field 'textBrand'", TextView.class);
		target.textModel = Utils.findRequiredViewAsType(view, R.id.text_model, "field 'textModel'", TextView.class);
		target.textCpu = Utils.findRequiredViewAsType(view, R.id.text_cpu, "field 'textCpu'", TextView.class);
		target.textRam = Utils.findRequiredViewAsType(view, R.id.text_ram, "field 'textRam'", TextView.class);
		target.textStorage = Utils.findRequiredViewAsType(view, R.id.text_storage, "field 'textStorage'", TextView.class);
		target.textAndroidVersion = Utils.findRequiredViewAsType(view, R.id.text_android_version, "field 'textAndroidVersion'", TextView.class);
		target.textResolution = Utils.findRequiredViewAsType(view, R.id.text_resolution, "field 'textResolution'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		DeviceInfoFragment target = this.target;
		// A null target means these bindings were already cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
		target.textBrand = null;
		target.textModel = null;
		target.textCpu = null;
		target.textRam = null;
		target.textStorage = null;
		target.textAndroidVersion = null;
		target.textResolution = null;
	}
}
