/*
 * Launches MainActivity with the package's launch intent on a 360 x 640 dp xhdpi screen with
 * native graphics, so views are measured and drawn to real pixels. It checks the three tab pages
 * and that the toolbar title follows the selected tab. It then walks the visible view tree for
 * texts, writes the decor view out as a PNG, and ends by pressing back.
 */
package com.dallavan.cleanmaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.cleanmaster.fragment.HomeFragment;
import com.dallavan.cleanmaster.fragment.MainFragment;
import com.dallavan.cleanmaster.fragment.SettingFragment;
import com.dallavan.cleanmaster.fragment.ToolsFragment;
import com.google.android.material.tabs.TabLayout;
import com.too.spee.dean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start: MainActivity launched as the launcher does opens the main screen with its Home, Tools
 * and Settings tabs. It also prints the texts on screen and saves target/screenshots/main_activity.png
 * (README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    @Test
    public void launcherOpensMainScreenWithThreeTabs() throws Exception {
        // Uses the intent a launcher would send; setup() takes the activity through create, start,
        // resume and makes its window visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                activity().getPackageManager().getLaunchIntentForPackage(activity().getPackageName())).setup().get();
        // Runs work posted to the main looper, such as fragment transactions, before fragments and
        // views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertTrue(main.getFragmentAt(0) instanceof HomeFragment);
        assertTrue(main.getFragmentAt(1) instanceof ToolsFragment);
        assertTrue(main.getFragmentAt(2) instanceof SettingFragment);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The expected titles are the default-language strings, which Robolectric uses since no
        // locale qualifier is configured.
        assertEquals("Clean Master", toolbar.getTitle().toString());
        tabs.getTabAt(1).select();
        assertEquals("Tools", toolbar.getTitle().toString());
        tabs.getTabAt(2).select();
        assertEquals("Settings", toolbar.getTitle().toString());
        tabs.getTabAt(0).select();
        // Back on the first tab, two seconds of looper time let delayed and animated work settle
        // before texts and pixels are taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Texts on the main screen:" + texts);
        // The bitmap takes the decor view's laid-out size; at xhdpi, 2 px per dp, the 360 dp width
        // gives 720 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the test run's working directory; mkdirs creates the
        // folder when it is missing.
        File out = new File("target/screenshots/main_activity.png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());

        // back on the main screen leaves the app
        activity.onBackPressed();
        // isFinishing turns true as soon as finish is called, before the activity is destroyed.
        assertTrue(activity.isFinishing());
    }

    private static android.app.Application activity() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * Depth-first walk in child order that appends each non-empty TextView text. A view that is
     * not shown, or has no part on screen, is skipped with all its children, so pager pages
     * outside the window drop out.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
