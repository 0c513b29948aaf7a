/*
 * Fills the image, name, info and selected fields of a junk child row holder from its row view,
 * and unbind nulls them again. ButterKnife.bind in the holder's constructor finds this class by
 * name and runs its constructor. A second unbind finds target already null and throws instead of
 * clearing twice.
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
 * Binds the child row views by id, failing through Utils.findRequiredViewAsType when a view is missing or of another type.
 */
public class JunkAdapter$JunkInfoViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind; null afterwards, which is the signal checked on the
     * next unbind.
     */
    private JunkAdapter.JunkInfoViewHolder target;

    @UiThread
    public JunkAdapter$JunkInfoViewHolder_ViewBinding(JunkAdapter.JunkInfoViewHolder target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.junk_image, "field 'image'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.junk_name, "field 'name'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.junk_info, "field 'info'", TextView.class);
        target.selected = Utils.findRequiredViewAsType(source, R.id.junk_selected, "field 'selected'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JunkAdapter.JunkInfoViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.image = null;
        target.name = null;
        target.info = null;
        target.selected = null;
    }
}
