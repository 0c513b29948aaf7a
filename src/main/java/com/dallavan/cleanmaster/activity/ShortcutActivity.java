package com.dallavan.cleanmaster.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.too.spee.dean.R;

/**
 * Base of the home-screen shortcut activities: shows the feature's icon turning while the job runs
 * without the app's screens, then the result as a toast, and closes.
 */
public abstract class ShortcutActivity extends Activity {
    protected ImageView shortcutImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);
        shortcutImage = findViewById(R.id.shortcut_image);
        // The icon is set before the animation starts and before startOptimization, which may
        // finish quickly.
        setShortcutIcon();
        shortcutImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.cpu_cool_down));
        startOptimization();
    }

    protected abstract void startOptimization();

    protected abstract void setShortcutIcon();

    protected void showResult(String result) {
        shortcutImage.clearAnimation();
        // Shown on the application context so the toast outlives finish().
        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
        finish();
    }
}
