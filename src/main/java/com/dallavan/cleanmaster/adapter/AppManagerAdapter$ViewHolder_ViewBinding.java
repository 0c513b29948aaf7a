/*
 * Wires the child views of a row into the fields of an AppManagerAdapter.ViewHolder, and clears
 * them again. The constructor looks up each of the six views by id and casts it to the field's
 * type. unbind nulls the same six fields, and it may run only once for each instance.
 */
package com.dallavan.cleanmaster.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.too.spee.dean.R;

public class AppManagerAdapter$ViewHolder_ViewBinding
        implements Unbinder {
    private AppManagerAdapter.ViewHolder target;

    /**
     * findRequiredViewAsType throws IllegalStateException, naming the field from its description
     * string, if an id is missing from source or its view has another type. A row layout that
     * lacks any of these six ids therefore fails here, when the holder is created.
     */
    @UiThread
    public AppManagerAdapter$ViewHolder_ViewBinding(AppManagerAdapter.ViewHolder target, View source) {
        this.target = target;
        target.appIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'appIcon'", ImageView.class);
        target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
        target.appMemory = Utils.findRequiredViewAsType(source, R.id.app_size, "field 'appMemory'", TextView.class);
        target.btnUninstall = Utils.findRequiredViewAsType(source, R.id.btn_uninstall, "field 'btnUninstall'", ImageView.class);
        target.btnOpenApp = Utils.findRequiredViewAsType(source, R.id.btn_open_app, "field 'btnOpenApp'", ImageView.class);
        target.appDate = Utils.findRequiredViewAsType(source, R.id.app_date, "field 'appDate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppManagerAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws, so a double unbind is reported
        // rather than ignored.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.appIcon = null;
        target.appName = null;
        target.appMemory = null;
        target.btnUninstall = null;
        target.btnOpenApp = null;
        target.appDate = null;
    }
}
