/*
 * Fills the four view fields of a junk group row holder from its row view, and unbind sets them
 * back to null. ButterKnife.bind in the holder's constructor finds this class by name and runs its
 * constructor. unbind may run only once, because a second call finds target already null and
 * throws.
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

/**
 * Binds the group row views by id, failing through Utils.findRequiredViewAsType when a view is missing or of another type.
 */
public class JunkAdapter$JunkGroupViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value here marks the binding as already
     * cleared.
     */
    private JunkAdapter.JunkGroupViewHolder target;

    @UiThread
    public JunkAdapter$JunkGroupViewHolder_ViewBinding(JunkAdapter.JunkGroupViewHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.group_junk_name, "field 'name'", TextView.class);
        target.size = Utils.findRequiredViewAsType(source, R.id.group_junk_size, "field 'size'", TextView.class);
        target.selected = Utils.findRequiredViewAsType(source, R.id.group_junk_selected, "field 'selected'", RadioButton.class);
        target.arrow = Utils.findRequiredViewAsType(source, R.id.ic_arrow, "field 'arrow'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JunkAdapter.JunkGroupViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.name = null;
        target.size = null;
        target.selected = null;
        target.arrow = null;
    }
}
