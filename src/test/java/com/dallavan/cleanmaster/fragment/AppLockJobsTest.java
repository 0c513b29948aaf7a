package com.dallavan.cleanmaster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.cleanmaster.activity.AppLockActivity;
import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.too.spee.dean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The app-lock jobs of the main screen, run by taps from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppLockJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void start() {
        ShadowSettings.setCanDrawOverlays(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment top() {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /** Taps a row of the main screen's Tools (1) or Settings (2) tab. */
    private void tap(int page, int id) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(page);
        ShadowLooper.idleMainLooper();
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the keys of a pad (keys tagged with their digit, or a PassCodeView) and waits for the entry. */
    static void type(View pad, String code) {
        View passCodeView = pad.findViewById(R.id.passcode_view);
        for (char c : code.toCharArray()) {
            if (passCodeView == null) {
                pad.findViewWithTag(c - '0').performClick();
                continue;
            }
            int key = "123456789 0".indexOf(c);
            float top = passCodeView.getHeight() / 5f;
            float x = passCodeView.getWidth() * (key % 3 * 2 + 1) / 6f;
            float y = top + (passCodeView.getHeight() - top) * (key / 3 * 2 + 1) / 8f;
            long now = SystemClock.uptimeMillis();
            passCodeView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            passCodeView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** Draws the cells (row * 3 + column) of the pattern view under root with one finger. */
    static void draw(View root, int... cells) {
        View view = root.findViewById(R.id.pattern_view);
        long now = SystemClock.uptimeMillis();
        for (int k = 0; k < cells.length; k++) {
            float x = view.getWidth() * (cells[k] % 3 * 2 + 1) / 6f, y = view.getHeight() * (cells[k] / 3 * 2 + 1) / 6f;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /** Settings, Change password, the current PIN: the lock settings hub. */
    private SetPasswordFragment openHub(String pin) {
        setFirstPin(pin);
        tap(2, R.id.change_password);
        type(top().getView(), pin);
        return (SetPasswordFragment) top();
    }

    private View hubScreen() {
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.set_pass_view).getView();
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_message)).getText().toString();
    }

    private void setFirstPin(String pin) {
        PassCodePrefs.setPasscode(pin, app);
        PassCodePrefs.setFirstPasscode(pin, app);
    }

    @Test
    public void toolsAppLockSetsTheFirstPinThenOpensTheAppList() {
        tap(1, R.id.app_lock);
        View pad = top().getView();
        type(pad, "1234");
        type(pad, "5678");
        assertEquals(app.getString(R.string.error_new_passcode_not_match), toast());
        type(pad, "1234");
        type(pad, "1234");
        assertEquals("1234", PassCodePrefs.getPasscode(app));
        assertEquals("1234", PassCodePrefs.getFirstPasscode(app));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("cmd", false));
    }

    @Test
    public void changePasswordAsksTheCurrentPinOnceThenTheHubStays() {
        setFirstPin("2468");
        tap(2, R.id.change_password);
        assertTrue(top() instanceof LockScreenFragment);
        type(top().getView(), "1111");
        assertEquals(app.getString(R.string.incorrect_pass), toast());
        type(top().getView(), "2468");
        assertTrue(top() instanceof SetPasswordFragment);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(top() instanceof SetPasswordFragment);
    }

    @Test
    public void hubChangesThePinOfEachStyleAfterTheCurrentOne() {
        String pin = "2468";
        View hub = openHub(pin).getView();
        for (int style = 1; style <= 6; style++) {
            PassCodePrefs.setPasscodeStyle(style, app);
            hub.findViewById(R.id.viewChangePass).performClick();
            View pad = hubScreen();
            type(pad, "0000");
            assertEquals("style " + style, app.getString(R.string.error_old_passcode), toast());
            String next = "13" + style + "9";
            type(pad, pin);
            type(pad, next);
            type(pad, next);
            assertEquals("style " + style, next, PassCodePrefs.getPasscode(app));
            assertEquals(app.getString(R.string.msg_change_passcode_successfully), toast());
            pin = next;
        }
    }

    @Test
    public void hubSwitchesToAPatternAndChangesIt() {
        openHub("2468").getView().findViewById(R.id.viewModern).performClick();
        View setup = top().getView();
        draw(setup, 0, 1, 2, 5);
        draw(setup, 0, 1, 2, 5);
        assertEquals(20, PassCodePrefs.getTypeKey(app));
        String first = PassCodePrefs.getPattern(app);
        assertTrue(top() instanceof SetPasswordFragment);
        top().getView().findViewById(R.id.viewChangePass).performClick();
        View change = hubScreen();
        draw(change, 6, 7, 8);
        assertEquals(app.getString(R.string.error_old_passcode), toast());
        draw(change, 0, 1, 2, 5);
        draw(change, 6, 4, 2);
        draw(change, 6, 4, 2);
        assertEquals(app.getString(R.string.msg_change_passcode_successfully), toast());
        assertTrue(!first.equals(PassCodePrefs.getPattern(app)));
    }
}
