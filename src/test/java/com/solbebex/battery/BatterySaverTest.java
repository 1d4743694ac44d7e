package com.solbebex.battery;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.solbebex.Hub;
import com.solbebex.cleaner.R;
import com.solbebex.service.AccessibilityService;
import com.solbebex.service.FloatingViewAccessibilityService;
import com.solbebex.service.FloatingViewAccessibilityServiceOpen;
import com.solbebex.ui.BatteryCompletedActivity;
import com.solbebex.ui.BatterySaveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Hub.MemoryShadow.class)
public class BatterySaverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        runApp("com.example.game", "Game", 301);
        runApp("com.example.chat", "Chat", 302);
        runApp("com.example.maps", "Maps", 303);
        Hub.bindCleanRamService();
    }

    @Test
    public void saveWithoutTheServiceOpensAccessibilitySettingsAndTheHowTo() {
        BatterySaveActivity saver = Hub.launch(Hub.open("Battery saver"), BatterySaveActivity.class);
        saver.findViewById(R.id.btnClean).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(saver).getNextStartedActivity().getAction());
        Robolectric.buildService(FloatingViewAccessibilityServiceOpen.class, startedService(FloatingViewAccessibilityServiceOpen.class)).create();
        View howTo = overlay();
        assertNotNull(Hub.find(howTo, app.getString(R.string.step_text)));
    }

    @Test
    public void saveForceStopsTheCheckedAppsThroughTheAccessibilityService() {
        enableAccessibilityService();
        // A first run with all three apps checked, which the user stops after the first app.
        ActivityController<BatterySaveActivity> first = Robolectric.buildActivity(BatterySaveActivity.class, Hub.open("Battery saver")).setup();
        Hub.idle();
        first.get().findViewById(R.id.btnClean).performClick();
        first.pause().stop().destroy();
        ServiceController<FloatingViewAccessibilityService> stopped = Robolectric.buildService(
                FloatingViewAccessibilityService.class, startedService(FloatingViewAccessibilityService.class)).create();
        AccessibilityService a11y = Robolectric.setupService(AccessibilityService.class);
        a11y.onAccessibilityEvent(window("com.android.settings.SubSettings", node("Force stop")));
        a11y.onAccessibilityEvent(window("android.app.AlertDialog", node("OK")));
        overlay().findViewById(R.id.btnExit).performClick();
        stopped.destroy();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();

        BatterySaveActivity saver = Hub.launch(Hub.open("Battery saver"), BatterySaveActivity.class);
        RecyclerView rows = saver.findViewById(R.id.lvProcess);
        // The user unchecks Chat and refuses to white-list it.
        rows.getChildAt(1).findViewById(R.id.cbKill).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Hub.idle();
        saver.findViewById(R.id.btnClean).performClick();
        // The app-info pages, the last opened (on top) first.
        assertEquals("package:com.example.maps", shadowOf(saver).getNextStartedActivity().getDataString());
        assertEquals("package:com.example.game", shadowOf(saver).getNextStartedActivity().getDataString());
        assertNull(shadowOf(saver).getNextStartedActivity());

        // The system creates and starts the overlay, then delivers Settings' windows to the service.
        ServiceController<FloatingViewAccessibilityService> overlay = Robolectric.buildService(
                FloatingViewAccessibilityService.class, startedService(FloatingViewAccessibilityService.class));
        overlay.get().onCreate();
        overlay.get().onStartCommand(overlay.getIntent(), 0, 1);
        TextView saving = overlay().findViewById(R.id.tvSaving);
        for (int i = 1; i <= 2; i++) {
            AccessibilityNodeInfo forceStop = node("Force stop");
            a11y.onAccessibilityEvent(window("com.android.settings.SubSettings", forceStop));
            assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());
            a11y.onAccessibilityEvent(window("android.app.AlertDialog", node("OK")));
            if (i == 1) assertEquals("1/2", saving.getText().toString());
        }
        assertEquals(Collections.nCopies(3, AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(a11y).getGlobalActionsPerformed());
        // The overlay shows one icon per 5 s and stops itself at the second; the system then destroys it.
        for (int task = 0; task < 100000 && !shadowOf(overlay.get()).isStoppedBySelf(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
        assertEquals("2/2", saving.getText().toString());
        overlay.destroy();
        BatteryCompletedActivity done = Hub.launch(shadowOf(app).getNextStartedActivity(), BatteryCompletedActivity.class);
        assertEquals("Battery time saved: 16 minutes", ((TextView) done.findViewById(R.id.tvSavedMin)).getText().toString());
    }

    @Test
    public void serviceTouchesOnlySettingsAndOnlyUntilTheUserExits() {
        enableAccessibilityService();
        Hub.launch(Hub.open("Battery saver"), BatterySaveActivity.class).findViewById(R.id.btnClean).performClick();
        ServiceController<FloatingViewAccessibilityService> overlay = Robolectric.buildService(
                FloatingViewAccessibilityService.class, startedService(FloatingViewAccessibilityService.class)).create();
        AccessibilityService a11y = Robolectric.setupService(AccessibilityService.class);
        AccessibilityNodeInfo otherApp = node("Force stop");
        AccessibilityEvent otherWindow = window("com.example.game.MainActivity", otherApp);
        otherWindow.setPackageName("com.example.game");
        a11y.onAccessibilityEvent(otherWindow);
        assertEquals(Collections.emptyList(), shadowOf(otherApp).getPerformedActions());

        overlay().findViewById(R.id.btnExit).performClick();
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
        overlay.destroy();
        AccessibilityNodeInfo later = node("Force stop");
        a11y.onAccessibilityEvent(window("com.android.settings.SubSettings", later));
        assertEquals(Collections.emptyList(), shadowOf(later).getPerformedActions());
    }

    @Test
    public void settingsFinishingAfterTheLastIconLeavesTheCompletionScreenOnTop() {
        enableAccessibilityService();
        Hub.launch(Hub.open("Battery saver"), BatterySaveActivity.class).findViewById(R.id.btnClean).performClick();
        ServiceController<FloatingViewAccessibilityService> overlay = Robolectric.buildService(
                FloatingViewAccessibilityService.class, startedService(FloatingViewAccessibilityService.class)).create().startCommand(0, 1);
        TextView saving = overlay().findViewById(R.id.tvSaving);
        // The overlay shows all three icons before Settings has stopped the apps.
        while (!"3/3".contentEquals(saving.getText())) shadowOf(Looper.getMainLooper()).runOneTask();
        AccessibilityService a11y = Robolectric.setupService(AccessibilityService.class);
        for (int i = 0; i < 3; i++) {
            a11y.onAccessibilityEvent(window("com.android.settings.SubSettings", node("Force stop")));
            a11y.onAccessibilityEvent(window("android.app.AlertDialog", node("OK")));
        }
        Hub.idle();
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
        shadowOf(app).clearNextStartedActivities();
        overlay.destroy();
        assertEquals(BatteryCompletedActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Nothing opens over the completion screen once the overlay's 10 s wait would have ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void enableAccessibilityService() {
        AccessibilityServiceInfo enabled = new AccessibilityServiceInfo();
        enabled.setComponentName(new ComponentName("com.solbebex.cleaner", "com.solbebex.service.AccessibilityService"));
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(enabled));
    }

    private void runApp(String pkg, String label, int pid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        Hub.runProcess(pkg, pid, 4000);
    }

    private Intent startedService(Class<?> cls) {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (new ComponentName(app, cls).equals(intent.getComponent())) return intent;
        }
        throw new AssertionError("not started: " + cls.getName());
    }

    /** The window the service last put over other apps. */
    private View overlay() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().get(windows.getViews().size() - 1);
    }

    private static AccessibilityNodeInfo node(String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setClickable(true);
        node.setEnabled(true);
        return node;
    }

    /** A window of Settings whose content holds {@code child}, as the system reports it. */
    private static AccessibilityEvent window(String className, AccessibilityNodeInfo child) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.settings");
        event.setClassName(className);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        shadowOf(root).addChild(child);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        return event;
    }
}

