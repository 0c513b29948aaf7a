/*
 * Shows the boost tab. Tapping the boost button first checks usage access with hasUsageAccess. If
 * access is granted, a rocket animation plays and then PhoneBoostFragment is added on top of the
 * back stack. Otherwise a dialog offers to open UsageAccessFragment. onResume clears the rocket
 * animation so the rocket is back in place when the user returns.
 */
package com.dallavan.cleanmaster.fragment;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dallavan.cleanmaster.permission.UsageAccessFragment;
import com.too.spee.dean.R;

public class BoostTabFragment extends BaseFragment {

    @BindView(R.id.constraint_layout)
    ConstraintLayout mConstraintLayout;
    @BindView(R.id.image_rocket)
    ImageView imageRocket;

    /**
     * The dialog cannot be dismissed by touching outside it. Its positive button opens
     * UsageAccessFragment as a dialog that also cannot be cancelled, and the negative button only
     * closes the dialog.
     */
    private void showPermissionDialog() {
        new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setMessage(getString(R.string.for_android_5) + getString(R.string.request_permit_usage))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.permit), (dialog, which) -> {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    DialogFragment usageAccessFragment = new UsageAccessFragment();
                    usageAccessFragment.setCancelable(false);
                    usageAccessFragment.show(fragmentManager, UsageAccessFragment.class.getSimpleName());
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @OnClick(R.id.btn_boost)
    public void doBoost() {
        if (hasUsageAccess()) {
            Animation translate = AnimationUtils.loadAnimation(getContext(), R.anim.rocket_translate2);
            translate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The fragment is added rather than replaced into main_layout and put on the
                    // back stack, so Back removes it and shows this tab again.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.main_layout, new PhoneBoostFragment())
                            .addToBackStack(null)
                            .commit();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imageRocket.startAnimation(translate);
        } else {
            showPermissionDialog();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_boost_tab;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        imageRocket.clearAnimation();
    }

    /**
     * Before Lollipop this returns true without any check. From Lollipop it asks AppOpsManager
     * about GET_USAGE_STATS for this app's uid and package, and only MODE_ALLOWED counts as
     * access. MODE_DEFAULT, a missing package manager or an unknown package all give false.
     */
    public boolean hasUsageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ApplicationInfo applicationInfo = null;
            try {
                PackageManager packageManager = getActivity().getPackageManager();
                if (packageManager == null)
                    return false;
                applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            AppOpsManager appOpsManager = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            return mode == AppOpsManager.MODE_ALLOWED;
        }
        return true;
    }
}
