/*
 * Fills the four view fields of a CleanMemoryAdapter.ViewHolder from a row view by id, checking
 * each view's type, and clears them in unbind. The RadioButton goes into selected, and a second
 * unbind is rejected.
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

public class CleanMemoryAdapter$ViewHolder_ViewBinding
        implements Unbinder {
    private CleanMemoryAdapter.ViewHolder target;

    /**
     * A missing id or a view of the wrong type makes the lookup throw IllegalStateException naming
     * the field, so the row layout must hold all four ids.
     */
    @UiThread
    public CleanMemoryAdapter$ViewHolder_ViewBinding(CleanMemoryAdapter.ViewHolder target, View source) {
        this.target = target;
        target.appIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'appIcon'", ImageView.class);
        target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
        target.appMemory = Utils.findRequiredViewAsType(source, R.id.app_memory, "field 'appMemory'", TextView.class);
        target.selected = Utils.findRequiredViewAsType(source, R.id.app_selected, "field 'selected'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CleanMemoryAdapter.ViewHolder target = this.target;
        // target is nulled on the first unbind, so calling it again throws here.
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
