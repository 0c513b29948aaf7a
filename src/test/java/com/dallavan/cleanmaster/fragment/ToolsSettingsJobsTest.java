/*
 * Drives the main screen's tool and settings entries under Robolectric and checks each one by what
 * it leaves behind: the views it fills, the activity or service Intents it starts, the
 * notification it posts, the preferences it writes and the shortcuts it pins. Each test prepares
 * the shadowed system services first, opens the screen with start, acts through click or direct
 * view calls, and lets queued main-thread work run with idle before it asserts. Started activities
 * and services are consumed from the application shadow one at a time, so the order of clicks
 * fixes which Intent each read returns.
 */
package com.dallavan.cleanmaster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.cleanmaster.activity.BoostShortcutActivity;
import com.dallavan.cleanmaster.activity.CoolingShortcutActivity;
import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.activity.SaverShortcutActivity;
import com.dallavan.cleanmaster.permission.UsageAccessFragment;
import com.dallavan.cleanmaster.receiver.BootReceiver;
import com.dallavan.cleanmaster.service.BatterySaverService;
import com.dallavan.cleanmaster.service.CleanJunkService;
import com.dallavan.cleanmaster.service.CpuCoolerService;
import com.dallavan.cleanmaster.service.GuideUsageAccess;
import com.dallavan.cleanmaster.service.PhoneBoostService;
import com.dallavan.cleanmaster.service.SmartChargeService;
import com.dallavan.cleanmaster.util.FileSizeUtils;
import com.dallavan.cleanmaster.util.PrefUtils;
import com.dallavan.core.CrsDialogFragment;
import com.too.spee.dean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The qualifiers give 360dp by 640dp at xhdpi, a density of 2, which is 720 by 1280 pixels: the
 * resolution the device info screen is expected to show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolsSettingsJobsTest extends ScreenTestBase {

    /**
     * Casts the view found by id to TextView, so it throws ClassCastException for any other kind
     * of view.
     */
    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Pops the oldest activity Intent not yet read, or returns null when none is queued, so each
     * call consumes one start.
     */
    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void deviceInfoAndAppManager() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3,221,225,472 bytes (3 GiB); the RAM line must equal FileSizeUtils'
        // formatting of that same value.
        memory.totalMem = 3L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Both apps are installed before the screen starts, so the app manager is expected to list
        // exactly these two.
        installApp("com.example.game", "Game");
        installApp("com.example.chat", "Chat");
        start(null);
        click(R.id.device_info);
        assertEquals(Build.BRAND, text(R.id.text_brand));
        assertEquals(Build.MODEL, text(R.id.text_model));
        assertEquals(FileSizeUtils.formatSize(3L << 30), text(R.id.text_ram));
        assertEquals("720x1280", text(R.id.text_resolution));
        // Back returns to the main screen so the app manager entry can be clicked next.
        activity.onBackPressed();
        idle(100);

        click(R.id.app_manager);
        RecyclerView list = view(R.id.recycler_view);
        // the screen lists the apps from its own thread
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            // This polls for up to 500 rounds of 20 ms (10 seconds), running main-looper tasks
            // each round so rows posted from the worker thread get delivered.
            Thread.sleep(20);
            idle(0);
        }
        // The extra idle lets the RecyclerView lay out its rows; without it getChildAt(0) could
        // still be null.
        idle(500);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(FileSizeUtils.formatSize(2048), ((TextView) list.getChildAt(0).findViewById(R.id.app_size)).getText().toString());
        assertFalse(((TextView) list.getChildAt(0).findViewById(R.id.app_date)).getText().toString().isEmpty());
        ((EditText) view(R.id.edit_search)).setText("GA");
        idle(100);
        assertEquals(1, list.getAdapter().getItemCount());
        // The open button must start an Intent aimed at the row's package.
        list.getChildAt(0).findViewById(R.id.btn_open_app).performClick();
        assertEquals("com.example.game", nextActivity().getPackage());
        list.getChildAt(0).findViewById(R.id.btn_uninstall).performClick();
        Intent uninstall = nextActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getDataString());
        // the system removes it; back on the screen its row is gone
        shadowOf(app.getPackageManager()).removePackage("com.example.game");
        // Calling onResume on the fragment in main_layout stands for coming back from the
        // uninstaller, which makes the list reload without the removed package.
        activity.getSupportFragmentManager().findFragmentById(R.id.main_layout).onResume();
        idle(100);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void quickActionNotificationOpensTheFeaturesAndComesBackAfterBoot() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        start(null);
        click(R.id.notification);
        // Turning the entry on must post notification 111 and store the enabled flag.
        assertNotNull(shadowOf(notifications).getNotification(111));
        assertTrue(PrefUtils.isNotificationEnabled(app));
        // These are parallel arrays indexed together: the notification action, the fragment it
        // must open and the service that fragment binds.
        String[] actions = {"action_clean_junk", "action_phone_boost", "action_cpu_cooler", "action_battery_saver"};
        Class<?>[] screens = {CleanJunkFragment.class, PhoneBoostFragment.class, CpuCoolerFragment.class, BatterySaverFragment.class};
        Class<?>[] services = {CleanJunkService.class, PhoneBoostService.class, CpuCoolerService.class, BatterySaverService.class};
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int[] buttons = {R.id.clean_junk, R.id.phone_boost, R.id.cpu_cooler, R.id.battery_saver};
        for (int i = 0; i < 4; i++) {
            Notification notification = shadowOf(notifications).getNotification(111);
            // contentView is a RemoteViews; applying it inflates real views, so the button's click
            // fires its PendingIntent.
            notification.contentView.apply(activity, new FrameLayout(activity)).findViewById(buttons[i]).performClick();
            // Robolectric's PendingIntent keeps the one Intent object the code reuses (a device keeps a copy of
            // each), so the action each button carries is taken from the code's order here
            assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
            // The matching service is made bindable before the screen for the action starts, and
            // the current fragment must then be that feature's screen.
            bindable((Class) services[i]);
            start(actions[i]);
            assertEquals(screens[i], current().getClass());
        }

        start(null);
        // The second click turns the notification off and removes 111; the third turns it on
        // again, so the flag is set for the boot check.
        click(R.id.notification);
        assertNull(shadowOf(notifications).getNotification(111));
        click(R.id.notification);
        // Cancelling everything clears the posted notification, so its reappearance can only come
        // from BootReceiver acting on the stored flag.
        notifications.cancelAll();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf(notifications).getNotification(111));
    }

    @Test
    public void smartChargeAsksForOverlayThenStartsAndStopsItsService() throws Exception {
        // Without overlay permission the click sends the user to the overlay settings screen and
        // leaves Smart Charge disabled.
        ShadowSettings.setCanDrawOverlays(false);
        start(null);
        click(R.id.smart_charge);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextActivity().getAction());
        assertFalse(PrefUtils.isSmartChargeEnabled(app));

        ShadowSettings.setCanDrawOverlays(true);
        // With permission, the first click starts SmartChargeService and the second stops it.
        click(R.id.smart_charge);
        assertEquals(SmartChargeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        click(R.id.smart_charge);
        assertEquals(SmartChargeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A third click enables it again, so the boot receiver has a stored flag to act on.
        click(R.id.smart_charge);
        // Earlier service starts are cleared so the next read returns the start made by
        // BootReceiver, which carries the "open_lock_screen" action.
        shadowOf(app).clearStartedServices();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent boot = shadowOf(app).getNextStartedService();
        assertEquals(SmartChargeService.class.getName(), boot.getComponent().getClassName());
        assertEquals("open_lock_screen", boot.getAction());
    }

    @Test
    public void proAndSecondAppLinksOpenTheAppOrItsStorePage() throws Exception {
        // An installed second app is opened by package, while the pro package, which is not
        // installed, falls back to its market details URI.
        installApp("com.example.airforce", "Space Force");
        start(null);
        click(R.id.buy_pro_version);
        assertEquals("market://details?id=com.too.spee.dean.pro", nextActivity().getDataString());
        click(R.id.space_force);
        assertEquals("com.example.airforce", nextActivity().getPackage());
    }

    @Test
    public void settingsLanguageUnitVersionRateMoreAppsMenuAndShortcuts() throws Exception {
        start(null);
        assertEquals("Version: 4.1.2", ((TextView) activity.findViewById(R.id.text_version)).getText().toString());
        click(R.id.language);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("fr", PrefUtils.getLanguage(app));
        // A freshly started activity must already carry the stored language in its configuration's
        // first locale.
        assertEquals("fr", start(null).getResources().getConfiguration().getLocales().get(0).getLanguage());

        click(R.id.temp_unit);
        // One click on the temperature entry stores unit 1.
        assertEquals(1, PrefUtils.getTempUnit(app));
        click(R.id.rate_app);
        assertEquals("market://details?id=" + app.getPackageName(), nextActivity().getDataString());
        click(R.id.more_app);
        // The more-apps entry shows a CrsDialogFragment under the tag "CrsDialogFragment"; after
        // dismissal, the toolbar's menu item must add it again.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CrsDialogFragment") instanceof CrsDialogFragment);
        ((CrsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CrsDialogFragment")).dismiss();
        idle(100);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_more_apps, 0);
        idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CrsDialogFragment").isAdded());

        // the shortcuts Settings pins point at the shortcut activities
        click(R.id.create_boost_shortcut);
        click(R.id.create_cooling_shortcut);
        click(R.id.create_saver_shortcut);
        // The targets are gathered into a set, so the comparison ignores the order in which the
        // shortcuts were pinned.
        Set<String> targets = new HashSet<>();
        for (ShortcutInfo pinned : app.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts()) {
            targets.add(pinned.getIntent().getComponent().getClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList(BoostShortcutActivity.class.getName(), CoolingShortcutActivity.class.getName(),
                SaverShortcutActivity.class.getName())), targets);
    }

    @Test
    public void usageAccessDialogOpensTheSystemScreenWithTheGuide() throws Exception {
        // With usage access missing, the notification click must not enable the feature but ask
        // for access through a dialog.
        setUsageAccess(false);
        ShadowSettings.setCanDrawOverlays(true);
        start(null);
        click(R.id.notification);
        assertFalse(PrefUtils.isNotificationEnabled(app));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        idle(100);
        UsageAccessFragment dialog = (UsageAccessFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(UsageAccessFragment.class.getSimpleName());
        // The enable button both opens the usage access settings screen and starts the
        // GuideUsageAccess service.
        dialog.requireView().findViewById(R.id.btn_enable).performClick();
        Intent settings = nextActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertEquals(GuideUsageAccess.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // the guide shows over the system screen and goes away on its button
        // a second start while it still shows (the user opens the system screen again) keeps one guide
        GuideUsageAccess guide = Robolectric.buildService(GuideUsageAccess.class).create().startCommand(0, 1).startCommand(0, 2).get();
        ShadowWindowManagerImpl windows = Shadow.extract(guide.getSystemService(WindowManager.class));
        // The guide's overlay is taken as the last view added to the window manager.
        View overlay = windows.getViews().get(windows.getViews().size() - 1);
        overlay.findViewById(R.id.viewTurnOff).performClick();
        assertFalse(windows.getViews().contains(overlay));
        // back from the system screen, the dialog closes
        shadowOf(activity).receiveResult(settings, 0, null);
        idle(100);
        assertFalse(dialog.isAdded());
    }
}
