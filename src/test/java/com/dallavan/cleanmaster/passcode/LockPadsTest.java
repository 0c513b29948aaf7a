package com.dallavan.cleanmaster.passcode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.base.PatternLockController;
import com.dallavan.cleanmaster.passcode.pattern.ModernPatternLayout;
import com.too.spee.dean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import locker.android.lockpattern.widget.LockPatternView;

/** The pads and pattern views as a lock screen builds them: controller on its core_* layout. */
@RunWith(RobolectricTestRunner.class)
public class LockPadsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private View show(int layout) {
        View root = LayoutInflater.from(activity).inflate(layout, null);
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        return root;
    }

    /** Draws the cells (row * 3 + column) with one finger. */
    private static void draw(LockPatternView view, int... cells) {
        long now = SystemClock.uptimeMillis();
        for (int k = 0; k < cells.length; k++) {
            float x = view.getWidth() * (cells[k] % 3 * 2 + 1) / 6f, y = view.getHeight() * (cells[k] / 3 * 2 + 1) / 6f;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (k == cells.length - 1)
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void patternViewAcceptsTheStoredPatternAndRefusesAnother() {
        PassCodePrefs.setPattern("0124", activity);
        PatternLockController controller = new ModernPatternLayout(show(R.layout.core_pattern_layout_modern), true);
        controller.setPassword(PassCodePrefs.getPattern(activity));
        controller.setListener(new PatternLockController.PatternLockListener() {
            @Override
            public void onPatternWrong(LockPatternView patternView) {
                events.add("wrong " + patternView.getPattern().size());
            }

            @Override
            public void onPatternCorrect(LockPatternView patternView) {
                events.add("correct " + patternView.getPattern().size());
            }
        });
        LockPatternView view = controller.getPatternView();

        draw(view, 0, 1, 2, 4);
        draw(view, 0, 2, 4); // 0 to 2 passes over 1: the cells 0, 1, 2, 4 again
        draw(view, 0, 1, 2, 5);
        draw(view, 4); // one cell is no pattern

        assertEquals(List.of("correct 4", "correct 4", "wrong 4"), events);
    }
}
