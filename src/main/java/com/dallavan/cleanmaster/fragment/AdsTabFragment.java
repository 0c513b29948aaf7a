package com.dallavan.cleanmaster.fragment;

import android.view.View;

import com.dallavan.core.AdLoader;
import com.too.spee.dean.R;

/** Third page of the home pager: a native ad slot (the ad stand-in fills it). */
public class AdsTabFragment extends BaseFragment {

    @Override
    protected void initViews(View view) {
        // Each initViews call loads a native ad into fl_adplaceholder, using the unit in
        // ad_native_advanced_id.
        new AdLoader.Builder(requireContext())
                .setContainer(view.findViewById(R.id.fl_adplaceholder))
                .setLayout(R.layout.lib_core_admob_native_2)
                .setAdUnitId(getString(R.string.ad_native_advanced_id))
                .build()
                .load();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_ads_tab;
    }
}
