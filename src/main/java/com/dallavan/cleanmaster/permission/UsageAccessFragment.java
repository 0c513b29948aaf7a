/*
 * A dialog asking the user to grant usage access. Its enable button opens the system Usage Access
 * settings screen for a result. On API 23 and later, if this app may draw over other apps, the
 * button also starts the GuideUsageAccess service. When that settings screen returns, the dialog
 * dismisses itself whatever the result code, so this class does not check whether access was
 * granted.
 */
package com.dallavan.cleanmaster.permission;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dallavan.cleanmaster.service.GuideUsageAccess;
import com.too.spee.dean.R;

public class UsageAccessFragment extends DialogFragment implements View.OnClickListener {
    /**
     * This value only has to match the check in onActivityResult, which tells this request's
     * return apart from others.
     */
    private static final int REQUEST_USAGE_ACCESS = 303;

    private void bindEnableButton(View rootView) {
        View enableButton = rootView.findViewById(R.id.btn_enable);
        enableButton.setOnClickListener(this);
    }

    // The guide overlay can only be shown with the draw-over-apps permission
    private void startGuideService() {
        // Below API 23 the overlay check is not available, and no guide is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getContext())) {
                Intent intent = new Intent(getContext(), GuideUsageAccess.class);
                getContext().startService(intent);
            }
        }
    }

    private void onUsageAccessReturned() {
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored, so any return from the settings screen dismisses the
        // dialog.
        if (requestCode == REQUEST_USAGE_ACCESS) {
            onUsageAccessReturned();
        }
    }

    private void onViewReady(View rootView) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_enable) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // The guide service is started right after the settings screen is launched, without
            // waiting for its result.
            startActivityForResult(intent, REQUEST_USAGE_ACCESS);
            startGuideService();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the content is set, which is why this comes
        // ahead of inflation; getDialog() is non-null only while the fragment is shown as a
        // dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_dialog_permission_usage, container, false);
    }

    private void setupViews(View rootView) {
        onViewReady(rootView);
        bindEnableButton(rootView);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }
}
