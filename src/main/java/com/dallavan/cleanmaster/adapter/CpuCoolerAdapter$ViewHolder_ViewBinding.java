/*
 * Fills the four view fields of a CpuCoolerAdapter.ViewHolder from a row view by id and expected
 * type, and nulls them again in unbind. The selected field takes the RadioButton, and unbind may
 * run only once.
 */
package com.dallavan.cleanmaster.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.too.spee.dean.R;

public class CpuCoolerAdapter$ViewHolder_ViewBinding
        implements Unbinder {
    private CpuCoolerAdapter.ViewHolder target;

    /**
     * If source lacks an id, or its view is of another type, the lookup throws
     * IllegalStateException naming the field. The row layout needs all four ids.
     */
    @UiThread
    public CpuCoolerAdapter$ViewHolder_ViewBinding(CpuCoolerAdapter.ViewHolder target, View source) {
        this.target = target;
        target.appIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'appIcon'", ImageView.class);
        target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
        target.appMemory = Utils.findRequiredViewAsType(source, R.id.app_memory, "field 'appMemory'", TextView.class);
        target.selected = Utils.findRequiredViewAsType(source, R.id.app_selected, "field 'selected'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CpuCoolerAdapter.ViewHolder target = this.target;
        // The first unbind cleared target, so a repeat call throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.appIcon = null;
        target.appName = null;
        target.appMemory = null;
        target.selected = null;
    }
}
