package com.dallavan.cleanmaster.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.i;
import androidx.annotation.w0;

import butterknife.Unbinder;
import butterknife.c.g;

import com.too.spee.dean.R;

/**
 * Binds the child row views by id, failing through g.c when a view is missing or of another type.
 */
public class JunkAdapter$JunkInfoViewHolder_ViewBinding implements Unbinder {
    private JunkAdapter.JunkInfoViewHolder target;

    @w0
    public JunkAdapter$JunkInfoViewHolder_ViewBinding(JunkAdapter.JunkInfoViewHolder target, View source) {
        this.target = target;

        target.image = g.c(source, R.id.junk_image, "field 'image'", ImageView.class);
        target.name = g.c(source, R.id.junk_name, "field 'name'", TextView.class);
        target.info = g.c(source, R.id.junk_info, "field 'info'", TextView.class);
        target.selected = g.c(source, R.id.junk_selected, "field 'selected'", RadioButton.class);
    }

    @Override
    @i
    public void unbind() {
        // The target is read and cleared first, so a second unbind throws rather than clearing
        // fields twice.
        JunkAdapter.JunkInfoViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the view references held by the holder.
        target.image = null;
        target.name = null;
        target.info = null;
        target.selected = null;
    }
}
