/*
 * Exercises the passcode key pads, the button pad and the pattern view through real clicks, touch
 * events and drawing on a plain Activity. Each test first stores a PIN or pattern in PassCodePrefs
 * and reads it back into the controller, then acts on the views. Listener calls are recorded as
 * strings in one shared list, so a test ends by comparing that list against the expected outcomes
 * in order. Two tests switch to native graphics to read real pixels from drawn keys and drawables.
 */
package com.dallavan.cleanmaster.passcode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import android.view.ViewGroup;

import com.dallavan.cleanmaster.base.LockViewBase;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.base.PatternLockController;
import com.dallavan.cleanmaster.passcode.keypad.ButtonPadController;
import com.dallavan.cleanmaster.passcode.keypad.KeyPadController;
import com.dallavan.cleanmaster.passcode.keypad.NumberKeypadController;
import com.dallavan.cleanmaster.passcode.pattern.ModernPatternLayout;
import com.dallavan.cleanmaster.view.FButton;
import com.too.spee.dean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import locker.android.lockpattern.widget.LockPatternView;

/** The pads and pattern views as a lock screen builds them: controller on its core_* layout. */
@RunWith(RobolectricTestRunner.class)
public class LockPadsTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own set-up Activity and an
     * empty events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    /**
     * Inflating with no parent and then setting the content view gives the views real sizes after
     * the idle; draw and the pixel tests depend on those sizes.
     */
    private View show(int layout) {
        View root = LayoutInflater.from(activity).inflate(layout, null);
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        return root;
    }

    /**
     * Only rejections and matches are recorded; digit and change callbacks are ignored so the
     * expected lists stay short.
     */
    private LockViewBase.Callback recorder() {
        return new LockViewBase.Callback() {
            @Override
            public void onDigit(int digit) {
            }

            @Override
            public void onPasscodeRejected(String passcode) {
                events.add("rejected " + passcode);
            }

            @Override
            public void onPasscodeMatched(String passcode) {
                events.add("matched " + passcode);
            }

            @Override
            public void onPasscodeChanged(String passcode) {
            }
        };
    }

    /** Taps the keys of a key pad: keypad0, then rows 0..2 holding 1..9. */
    private static void tap(View root, String digits) {
        for (char c : digits.toCharArray()) {
            // Digits 1 to 9 map to row (d - 1) / 3 and column (d - 1) % 3; for example 8 gives
            // row2, child 1, and 0 goes to keypad0.
            int digit = c - '0';
            View key = digit == 0 ? root.findViewById(R.id.keypad0)
                    : ((ViewGroup) root.findViewById(new int[]{R.id.row0, R.id.row1, R.id.row2}[(digit - 1) / 3])).getChildAt((digit - 1) % 3);
            key.performClick();
        }
        // After the taps the main looper runs for 300 ms, so work the pad posts after the last key
        // is done before events is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void keyPadAcceptsTheStoredPinAndRefusesAWrongOne() {
        PassCodePrefs.setPasscode("2580", activity);
        View root = show(R.layout.core_passcode_layout);
        LockViewBase pad = new NumberKeypadController(root, true, true);
        pad.setExpectedPasscode(PassCodePrefs.getPasscode(activity));
        pad.setListener(recorder());

        tap(root, "2581");
        ViewGroup indicator = root.findViewById(R.id.idicator);
        // After the wrong four-digit entry the indicator still holds four children.
        assertEquals(4, indicator.getChildCount());
        tap(root, "2580");

        // The rejection is listed before the match, so the pad accepts a fresh entry after
        // refusing one.
        assertEquals(List.of("rejected 2581", "matched 2580"), events);
    }

    @Test
    public void lovePadOfFButtonsAcceptsTheStoredPin() {
        PassCodePrefs.setPasscode("7031", activity);
        View root = show(R.layout.core_love_layout);
        LockViewBase pad = new ButtonPadController(root, true);
        pad.setExpectedPasscode(PassCodePrefs.getPasscode(activity));
        pad.setListener(recorder());

        for (int id : new int[]{R.id.btn7, R.id.btn0, R.id.btn3, R.id.btn1}) root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertEquals(List.of("matched 7031"), events);
        FButton key = root.findViewById(R.id.btn7); // the layout's attributes reach FButton by index
        // The expected colour and the 36dp corner radius come from the layout; the radius is
        // converted to pixels and rounded, so at density 2 it would be 72.
        assertEquals(0xFFD81B60, key.getButtonColor());
        assertEquals(Math.round(36 * activity.getResources().getDisplayMetrics().density), key.getCornerRadius());
        // an explicit shadow colour comes back after the key is disabled and enabled again
        key.setShadowColor(0xFF000000);
        key.setEnabled(false);
        key.setEnabled(true);
        assertEquals(0xFF000000, key.getShadowColor());
        // a key made in code has its face over its shadow from the start
        FButton made = new FButton(activity);
        // Layer 0 of the background LayerDrawable is the shadow shape, and its paint must already
        // use the key's shadow colour.
        assertEquals(made.getShadowColor(), ((ShapeDrawable) ((LayerDrawable) made.getBackground()).getDrawable(0)).getPaint().getColor());
    }

    /** Draws the cells (row * 3 + column) with one finger. */
    private static void draw(LockPatternView view, int... cells) {
        long now = SystemClock.uptimeMillis();
        for (int k = 0; k < cells.length; k++) {
            // Cell centres sit at odd sixths of the view: cell 5 is column 2 and row 1, so x = 5/6
            // of the width and y = 3/6 of the height.
            float x = view.getWidth() * (cells[k] % 3 * 2 + 1) / 6f, y = view.getHeight() * (cells[k] / 3 * 2 + 1) / 6f;
            // The first cell gets ACTION_DOWN and the rest ACTION_MOVE, then ACTION_UP is sent at
            // the last cell's point to end the stroke.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (k == cells.length - 1)
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
        // The 600 ms idle lets the view finish handling the stroke before the next drawing starts.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void patternViewAcceptsTheStoredPatternAndRefusesAnother() {
        // The stored pattern "0124" is the cell sequence that the first drawing retraces.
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
        draw(view, 0, 1, 2, 5);
        // A single-cell stroke produces neither callback, which is why only two events are
        // expected.
        draw(view, 4); // one cell is no pattern

        assertEquals(List.of("correct 4", "wrong 4"), events);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoKeyDrawsItsPictureAgainWhenAttachedAgain() {
        View root = show(R.layout.core_passcode_layout);
        new KeyPadController(root, true, true);
        View key = root.findViewById(R.id.keypad0);
        Bitmap drawn = Bitmap.createBitmap(key.getWidth(), key.getHeight(), Bitmap.Config.ARGB_8888);
        key.draw(new Canvas(drawn));
        // Removing the key and adding it back at the same index detaches and reattaches it without
        // changing the layout.
        ViewGroup row = (ViewGroup) key.getParent();
        int index = row.indexOfChild(key);
        row.removeView(key);
        row.addView(key, index);
        ShadowLooper.idleMainLooper();
        // Erasing to 0 makes the bitmap fully transparent, so any alpha read afterwards comes from
        // the second draw only.
        drawn.eraseColor(0);
        key.draw(new Canvas(drawn));
        // The unsigned shift keeps the alpha byte; 0xFF means the key's centre is drawn opaque
        // after reattaching.
        assertEquals(0xFF, drawn.getPixel(key.getWidth() / 2, key.getHeight() / 2) >>> 24);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shapedPictureKeepsItsShapeWhenItsBoundsChangeAgain() {
        Bitmap picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFFF0000);
        Path square = new Path();
        square.addRect(0, 0, 10, 10, Path.Direction.CW);
        // A 10 by 10 red picture with a square path covering all of it.
        Drawable drawable = new KeyPadController.PathBitmapDrawable(picture, null, 0, square, 10, 10);
        // The bounds are set to 100 then 50; red at (25, 25) and transparent at (75, 75) show that
        // the shape follows the latest 50-pixel bounds and not the earlier 100-pixel ones.
        drawable.setBounds(0, 0, 100, 100);
        drawable.setBounds(0, 0, 50, 50);
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(drawn));
        assertEquals(0xFFFF0000, drawn.getPixel(25, 25));
        assertEquals(0, drawn.getPixel(75, 75));
    }

    @Test
    public void themeIconIdsAreTheShapeDrawablesA0ToA29() {
        // The first 30 entries of themeIds must be resources named a0 to a29, in that order.
        for (int i = 0; i < 30; i++) {
            assertEquals("a" + i, activity.getResources().getResourceEntryName(ThemeIconIds.themeIds[i]));
        }
    }
}
