package com.dallavan.cleanmaster.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dallavan.cleanmaster.base.BaseActivity;
import com.dallavan.cleanmaster.fragment.BaseFragment;
import com.dallavan.cleanmaster.fragment.MainFragment;
import com.dallavan.cleanmaster.util.PrefUtils;
import com.dallavan.core.FullScreenAd;
import com.too.spee.dean.R;

import java.util.Locale;

/**
 * Launcher: hosts the screens in main_layout, starting with MainFragment for the intent's action
 * (the notification and boot receiver pass action_clean_junk, action_phone_boost, ...).
 */
public class MainActivity extends BaseActivity {
    private FullScreenAd fullScreenAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language chosen in Settings takes effect here, at the next start.
        Configuration config = getResources().getConfiguration();
        // Set before super.onCreate and setContentView so everything inflated afterwards uses this
        // locale's strings.
        config.setLocale(new Locale(PrefUtils.getLanguage(this)));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fullScreenAd = new FullScreenAd(this);
        fullScreenAd.load();
        // Only on a first creation; after a restore the fragment manager brings back the shown
        // screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_layout, MainFragment.newInstance(getIntent().getAction())).commit();
        }
    }

    /**
     * Shows a loaded ad without waiting for it to close, then starts loading the next one.
     */
    public void showFullAd() {
        if (fullScreenAd.isLoaded()) {
            fullScreenAd.show(null);
        }
        fullScreenAd.load();
    }

    /** Leaves the app, after the full-screen ad when one is loaded. */
    public void finishAfterFullAd() {
        if (fullScreenAd.isLoaded()) {
            // The activity finishes only once the ad closes, through the callback.
            fullScreenAd.show(this::finish);
        } else {
            finish();
        }
    }

    /** Back goes through the current screen's popBackStack (ad, unbind, or leaving from the main screen). */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_layout);
        if (current instanceof BaseFragment) {
            ((BaseFragment) current).popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
