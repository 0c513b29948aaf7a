/*
 * Binder in ButterKnife's pattern for ToolsFragment. The constructor finds required views in the
 * inflated layout, assigns the fragment's four view fields, and gives each of eight views a
 * debouncing click listener that calls the matching ToolsFragment method. It keeps its own
 * references to the clickable views so that unbind can detach their listeners and clear both those
 * references and the fragment's fields. BaseFragment's ButterKnife.bind call creates it, and
 * unbind works only once.
 */
package com.dallavan.cleanmaster.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.too.spee.dean.R;

public class ToolsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are live; unbind clears it first.
     */
    private ToolsFragment target;

    /**
     * Held only so that unbind can remove the listeners from these views.
     */
    private View showDialogView;
    private View notificationView;
    private View smartChargeView;
    private View appLockView;
    private View buyProView;
    private View spaceForceView;
    private View appManagerView;
    private View deviceInfoView;

    @UiThread
    public ToolsFragment_ViewBinding(ToolsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted description if the id is missing or the
        // view has another type, so a layout mismatch fails at bind time.
        target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'switchNotification'", SwitchCompat.class);
        target.switchSmartCharge = Utils.findRequiredViewAsType(source, R.id.switch_smart_charge, "field 'switchSmartCharge'", SwitchCompat.class);
        target.enableDialog = Utils.findRequiredViewAsType(source, R.id.enableDialog, "field 'enableDialog'", SwitchCompat.class);

        View view;
        // showDialog is both a field and a click target, so one lookup serves both and the
        // description names both.
        view = Utils.findRequiredView(source, R.id.showDialog, "field 'showDialog' and method 'enableShowDialog'");
        target.showDialog = view;
        showDialogView = view;
        // DebouncingOnClickListener ignores repeat clicks until it re-enables, so a fast double
        // tap runs a toggle handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.enableShowDialog();
            }
        });

        // Views bound only for clicks have no field in the fragment; this class alone holds them.
        view = Utils.findRequiredView(source, R.id.notification, "method 'enableNotificationCleaner'");
        notificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.enableNotificationCleaner();
            }
        });

        view = Utils.findRequiredView(source, R.id.smart_charge, "method 'doSmartCharge'");
        smartChargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doSmartCharge();
            }
        });

        view = Utils.findRequiredView(source, R.id.app_lock, "method 'openAppLock'");
        appLockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openAppLock();
            }
        });

        view = Utils.findRequiredView(source, R.id.buy_pro_version, "method 'openProVersion'");
        buyProView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openProVersion();
            }
        });

        view = Utils.findRequiredView(source, R.id.space_force, "method 'openSpaceForceGame'");
        spaceForceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openSpaceForceGame();
            }
        });

        view = Utils.findRequiredView(source, R.id.app_manager, "method 'doManagerApps'");
        appManagerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doManagerApps();
            }
        });

        view = Utils.findRequiredView(source, R.id.device_info, "method 'showDeviceInfo'");
        deviceInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDeviceInfo();
            }
        });
    }

    /**
     * Throws on a second call because target is nulled first. Fragment fields are cleared before
     * the listeners, and removing each listener relies on the views captured in the constructor.
     */
    @Override
    @CallSuper
    public void unbind() {
        ToolsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchNotification = null;
        target.switchSmartCharge = null;
        target.enableDialog = null;
        target.showDialog = null;

        showDialogView.setOnClickListener(null);
        showDialogView = null;

        notificationView.setOnClickListener(null);
        notificationView = null;

        smartChargeView.setOnClickListener(null);
        smartChargeView = null;

        appLockView.setOnClickListener(null);
        appLockView = null;

        buyProView.setOnClickListener(null);
        buyProView = null;

        spaceForceView.setOnClickListener(null);
        spaceForceView = null;

        appManagerView.setOnClickListener(null);
        appManagerView = null;

        deviceInfoView.setOnClickListener(null);
        deviceInfoView = null;
    }
}
