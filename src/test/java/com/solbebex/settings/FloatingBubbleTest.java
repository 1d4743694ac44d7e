package com.solbebex.settings;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solbebex.Hub;
import com.solbebex.cleaner.R;
import com.solbebex.service.FloatingButtonClean;
import com.solbebex.service.ScreenOnService;
import com.solbebex.ui.ToolBoxActivity;
import com.solbebex.ui.TranperentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingBubbleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Hub.idle();
        return shadowOf(app).getNextStartedService();
    }

    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static void down(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void screenOnShowsTheUsedRamBubbleAndADoubleTapBoosts() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1000L << 20;
        memory.totalMem = 4000L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Robolectric.buildActivity(ToolBoxActivity.class).setup();
        Intent watcher = shadowOf(app).getNextStartedService();
        assertEquals(ScreenOnService.class.getName(), watcher.getComponent().getClassName());
        Robolectric.buildService(ScreenOnService.class, watcher).create().startCommand(0, 1);

        Intent bubble = screenOn();
        assertEquals(FloatingButtonClean.class.getName(), bubble.getComponent().getClassName());
        Robolectric.buildService(FloatingButtonClean.class, bubble).create().startCommand(0, 1);
        View view = null;
        for (View v : windowViews()) if (v.findViewById(R.id.ramUsed) != null) view = v;
        assertEquals("75%", ((TextView) view.findViewById(R.id.ramUsed)).getText().toString());

        down(view);
        down(view);
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(TranperentActivity.class.getName(), boost.getComponent().getClassName());
        assertTrue(boost.getBooleanExtra("open_by_service", false));
    }

    @Test
    public void noSecondBubbleWithinFourHoursNorWhenTheWidgetIsOff() {
        Robolectric.buildService(ScreenOnService.class).create();
        screenOn();
        assertNull(screenOn());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_widget", false).commit();
        FloatingButtonClean bubble = Robolectric.buildService(FloatingButtonClean.class).create().startCommand(0, 1).get();
        assertTrue(windowViews().isEmpty());
        assertTrue(shadowOf(bubble).isStoppedBySelf());
    }
}
