/*
 * Shows a fixed device summary (brand, model, hardware name, total RAM, combined internal and
 * external storage and screen resolution), all read once in initViews.
 */
package com.dallavan.cleanmaster.fragment;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dallavan.cleanmaster.util.DeviceInfo;
import com.dallavan.cleanmaster.util.FileSizeUtils;
import com.too.spee.dean.R;

public class DeviceInfoFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.text_brand)
    TextView textBrand;
    @BindView(R.id.text_model)
    TextView textModel;
    @BindView(R.id.text_cpu)
    TextView textCpu;
    @BindView(R.id.text_ram)
    TextView textRam;
    @BindView(R.id.text_storage)
    TextView textStorage;
    @BindView(R.id.text_android_version)
    TextView textAndroidVersion;
    @BindView(R.id.text_resolution)
    TextView textResolution;

    @Override
    protected void initViews(View view) {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> popBackStack());

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        textBrand.setText(Build.BRAND);
        textModel.setText(Build.MODEL);
        // Shows Build.HARDWARE, the hardware name reported by the platform.
        textCpu.setText(Build.HARDWARE);
        textRam.setText(FileSizeUtils.formatSize(DeviceInfo.getTotalMemory(getContext())));
        // Storage is the sum of the internal and external totals, formatted as one size.
        textStorage.setText(FileSizeUtils.formatSize(DeviceInfo.getInternalTotalBytes() + DeviceInfo.getExternalTotalBytes()));
        textAndroidVersion.setText(Build.VERSION.RELEASE);
        // Pixels with the width first, e.g. 1080x2340; the display metrics follow the current
        // orientation, so landscape swaps the two.
        textResolution.setText(metrics.widthPixels + "x" + metrics.heightPixels);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_device_info;
    }
}
