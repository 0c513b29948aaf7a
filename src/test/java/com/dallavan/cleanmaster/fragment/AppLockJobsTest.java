package com.dallavan.cleanmaster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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

    /** Taps the keys of a pad and waits for the entry to be submitted. */
    static void type(View pad, String code) {
        for (char c : code.toCharArray()) {
            pad.findViewWithTag(c - '0').performClick();
        }
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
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
}
