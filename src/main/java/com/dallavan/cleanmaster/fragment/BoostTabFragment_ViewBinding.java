/*
 * Butter Knife binding for BoostTabFragment: the constructor fills the fragment's view fields and
 * routes btn_boost clicks to doBoost through a debouncing listener. unbind reverses this and
 * throws if called twice.
 */
package com.dallavan.cleanmaster.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.too.spee.dean.R;

public class BoostTabFragment_ViewBinding implements Unbinder {

    private BoostTabFragment target;

    /**
     * btn_boost has no field in the fragment, so this view is held here only so that unbind can
     * remove its click listener.
     */
    private View boostButtonView;


    @UiThread
    public BoostTabFragment_ViewBinding(BoostTabFragment target, View source) {
        this.target = target;

        target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
        target.imageRocket = Utils.findRequiredViewAsType(source, R.id.image_rocket, "field 'imageRocket'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_boost, "method 'doBoost'");
        boostButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.doBoost();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BoostTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mConstraintLayout = null;
        target.imageRocket = null;

        boostButtonView.setOnClickListener(null);
        boostButtonView = null;
    }
}
