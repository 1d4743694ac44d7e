package com.solbebex.cooler;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbebex.Hub;
import com.solbebex.cleaner.R;
import com.solbebex.ui.CoolerActivity;
import com.solbebex.ui.CoolerAnimationActivity;
import com.solbebex.ui.CoolerDetectActivity;
import com.solbebex.ui.ToolBoxActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoolerTest.KillShadow.class)
public class CoolerTest {

    /** Hub's process memory, plus the packages the app asks the system to kill. */
    @Implements(ActivityManager.class)
    public static class KillShadow extends Hub.MemoryShadow {
        static final List<String> KILLED = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            KILLED.add(packageName);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        KillShadow.KILLED.clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        Hub.runProcess("com.example.game", 201, 9000);
        Hub.runProcess("com.example.chat", 202, 5000);
        Hub.runProcess("com.example.maps", 203, 7000);
        Hub.bindCleanRamService();
    }

    @Test
    public void hotBatteryCoolsTheCheckedProcessesAndShowsTheCooledState() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 400));
        CoolerActivity cooler = Hub.launch(Hub.open("CPU cooler"), CoolerActivity.class);
        assertEquals("40.0°C", text(cooler.findViewById(R.id.tvTemperature)));
        cooler.findViewById(R.id.btnDetect).performClick();
        Intent detectIntent = shadowOf(cooler).getNextStartedActivity();
        assertEquals(40.0, detectIntent.getDoubleExtra("temperature", 0), 0);

        CoolerDetectActivity detect = Hub.launch(detectIntent, CoolerDetectActivity.class);
        assertEquals("Overheated", text(detect.findViewById(R.id.textCaption)));
        ListView list = detect.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // The user unchecks the chat row and refuses to white-list it.
        list.getChildAt(1).findViewById(R.id.cbKill).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Hub.idle();
        detect.findViewById(R.id.buttonOverheating).performClick();
        assertEquals(Arrays.asList("com.example.game", "com.example.maps"), KillShadow.KILLED);

        CoolerAnimationActivity fan = Hub.launch(shadowOf(detect).getNextStartedActivity(), CoolerAnimationActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800));
        Intent done = shadowOf(fan).getNextStartedActivity();
        assertEquals("cooldone", done.getAction());
        CoolerActivity cooled = Hub.launch(done, CoolerActivity.class);
        assertEquals("CPU cooled down", text(cooled.findViewById(R.id.tvCaption)));
        assertEquals(View.GONE, cooled.findViewById(R.id.btnDetect).getVisibility());
        assertEquals(R.drawable.cool_done,
                shadowOf(((ImageView) cooled.findViewById(R.id.imgCooler)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void notificationFanCleansEveryBackgroundProcess() {
        // The launcher posts the quick-action notification; the user taps its fan.
        Robolectric.buildActivity(ToolBoxActivity.class).setup();
        Notification bar = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        bar.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.fan).performClick();
        Hub.launch(shadowOf(app).getNextStartedActivity(), CoolerAnimationActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("com.example.game", "com.example.chat", "com.example.maps"), KillShadow.KILLED);
    }

    @Test
    public void warmAndNormalBatteriesShowTheirBands() {
        assertEquals("Hot", detectCaption(360));
        assertEquals("Normal", detectCaption(355));
    }

    @Test
    public void coolNowBeforeTheScanEndsStillCoolsAsAnInAppRun() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the scan never finishes
        CoolerDetectActivity detect = Hub.launch(new Intent(app, CoolerDetectActivity.class).putExtra("temperature", 40.0), CoolerDetectActivity.class);
        detect.findViewById(R.id.buttonOverheating).performClick();
        CoolerAnimationActivity fan = Hub.launch(shadowOf(detect).getNextStartedActivity(), CoolerAnimationActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800));
        assertEquals("cooldone", shadowOf(fan).getNextStartedActivity().getAction());
        assertEquals(Collections.emptyList(), KillShadow.KILLED);
    }

    @Test
    public void whiteListedRowIsSparedAndLeftOutOfTheNextScan() {
        CoolerDetectActivity detect = Hub.launch(new Intent(app, CoolerDetectActivity.class).putExtra("temperature", 40.0), CoolerDetectActivity.class);
        ListView list = detect.findViewById(R.id.list);
        list.getChildAt(1).findViewById(R.id.cbKill).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Hub.idle();
        assertEquals(2, list.getAdapter().getCount());
        detect.findViewById(R.id.buttonOverheating).performClick();
        assertEquals(Arrays.asList("com.example.game", "com.example.maps"), KillShadow.KILLED);
        CoolerDetectActivity again = Hub.launch(new Intent(app, CoolerDetectActivity.class), CoolerDetectActivity.class);
        assertEquals(2, ((ListView) again.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void leftScreensUnbindAndOpenNothingLater() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 400));
        CoolerActivity cooler = Hub.launch(Hub.open("CPU cooler"), CoolerActivity.class);
        cooler.findViewById(R.id.btnDetect).performClick();
        ActivityController<CoolerDetectActivity> detect =
                Robolectric.buildActivity(CoolerDetectActivity.class, shadowOf(cooler).getNextStartedActivity()).setup();
        Hub.idle();
        detect.get().findViewById(R.id.buttonOverheating).performClick();
        detect.pause().stop().destroy();
        // The user leaves the fan with back before it is done.
        ActivityController<CoolerAnimationActivity> fan =
                Robolectric.buildActivity(CoolerAnimationActivity.class, shadowOf(detect.get()).getNextStartedActivity()).setup();
        fan.get().onBackPressed();
        fan.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(fan.get()).getNextStartedActivity());
        assertEquals(Collections.emptyList(), shadowOf(app).getBoundServiceConnections());
    }

    /** The caption of the detect screen opened from CoolerActivity for a battery at tenths degrees. */
    private String detectCaption(int tenths) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
        CoolerActivity cooler = Hub.launch(new Intent(app, CoolerActivity.class), CoolerActivity.class);
        cooler.findViewById(R.id.btnDetect).performClick();
        CoolerDetectActivity detect = Hub.launch(shadowOf(cooler).getNextStartedActivity(), CoolerDetectActivity.class);
        return text(detect.findViewById(R.id.textCaption));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
