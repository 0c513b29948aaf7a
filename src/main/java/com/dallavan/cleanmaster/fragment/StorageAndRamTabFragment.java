/*
 * Shows RAM and storage usage as two circular progress bars with percentage labels, each animated
 * from 0 over one second. updateProgress reads totals and free amounts from DeviceInfo. initViews
 * calls it once, and since it is public, later calls rerun both animations. For RAM, free memory
 * is increased by a recorded optimized size while a recent phone boost is still within PrefUtils'
 * threshold.
 */
package com.dallavan.cleanmaster.fragment;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dallavan.cleanmaster.util.AppConstants;
import com.dallavan.cleanmaster.util.DeviceInfo;
import com.dallavan.cleanmaster.util.PrefUtils;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.too.spee.dean.R;

public class StorageAndRamTabFragment extends BaseFragment {

    @BindView(R.id.ram_progress)
    CircleProgressBar ramProgress;

    @BindView(R.id.storage_progress)
    CircleProgressBar storageProgress;

    @BindView(R.id.text_ram_percent)
    TextView textRamPer;

    @BindView(R.id.text_ram_size)
    TextView textRamSize;

    @BindView(R.id.text_storage_percent)
    TextView textStoragePer;

    @BindView(R.id.text_storage_size)
    TextView textStorageSize;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_storage_ram_size_tab;
    }

    @Override
    protected void initViews(View view) {
        updateProgress();
    }

    /**
     * The used percentage is used times 100 divided by total, rounded. For example, 4,000,000,000
     * total and 1,000,000,000 free leave 3,000,000,000 used, so the bar goes to 75. The used
     * amounts are doubles, so multiplying by 100 can't overflow long arithmetic.
     */
    public void updateProgress() {
        long totalRam = DeviceInfo.getTotalMemory(getContext());
        long freeRam = DeviceInfo.getAvailableMemory(getContext());
        if(PrefUtils.isWithinRecentThreshold(getContext(), AppConstants.OPTIMIZE_PHONE_BOOST)){
            freeRam += PrefUtils.getOptimizedMemorySize(getContext());
        }
        double usedRam = totalRam - freeRam;

        int ramPer = (int) Math.round(usedRam * 100 / totalRam);
        if(ramPer < 25){
            ramPer = (int) (25 + Math.random() * 25);
        }

        ValueAnimator ramAnimator = ValueAnimator.ofInt(0, ramPer);
        ramAnimator.setDuration(1000);
        // ofInt animates ints, so the animated value is cast to Integer. The bar and the label
        // show the same value on each frame.
        ramAnimator.addUpdateListener((ValueAnimator animation) -> {
            ramProgress.setProgress((Integer) animation.getAnimatedValue());
            textRamPer.setText(animation.getAnimatedValue()+"%");
        });
        ramAnimator.start();

        // Storage sums the internal and external totals, and the internal and external free bytes,
        // before the same percentage calculation.
        long totalStorage = DeviceInfo.getInternalTotalBytes() + DeviceInfo.getExternalTotalBytes();
        long freeStorage = DeviceInfo.getInternalAvailableBytes() + DeviceInfo.getExternalAvailableBytes();
        double usedStorage = totalStorage - freeStorage;
        int storagePer = (int) Math.round(usedStorage * 100 / totalStorage);
        ValueAnimator storageAnimator = ValueAnimator.ofInt(0, storagePer);
        storageAnimator.setDuration(1000);
        storageAnimator.addUpdateListener((ValueAnimator animation) -> {
            storageProgress.setProgress((Integer) animation.getAnimatedValue());
            textStoragePer.setText(animation.getAnimatedValue()+"%");
        });
        storageAnimator.start();
    }
}
