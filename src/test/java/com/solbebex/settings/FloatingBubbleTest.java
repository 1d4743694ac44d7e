package com.solbebex.settings;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        Hub.idle();
    }

    /** Presses the bubble where it is, more than a second after the last press (else it is a double press). */
    private static WindowManager.LayoutParams press(View bubble) throws InterruptedException {
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) bubble.getLayoutParams();
        Thread.sleep(1100);
        touch(bubble, MotionEvent.ACTION_DOWN, at.x, at.y);
        return at;
    }

    /** Drags the pressed bubble's corner to (x, y) and holds it there. */
    private static void moveTo(View bubble, int x, int y) {
        touch(bubble, MotionEvent.ACTION_MOVE, x, y);
        touch(bubble, MotionEvent.ACTION_MOVE, x, y);
    }

    /** Lets go and waits until the bubble stops moving. */
    private static void release(View bubble, WindowManager.LayoutParams at) throws InterruptedException {
        touch(bubble, MotionEvent.ACTION_UP, at.x, at.y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int x = Integer.MIN_VALUE; x != at.x; Thread.sleep(300)) x = at.x;
        Hub.idle();
    }

    private View bubble() {
        Robolectric.buildService(FloatingButtonClean.class).create().startCommand(0, 1);
        View bubble = null;
        for (View v : windowViews()) if (v.findViewById(R.id.ramUsed) != null) bubble = v;
        return bubble;
    }

    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) timers.add(t);
        return timers;
    }

    @Test
    public void theBubbleSnapsWhollyOntoAnEdgeAndADropLeavesNoTimerRunning() throws Exception {
        // Robolectric's own view animations cannot start one on a window's root view, as the bubble does.
        ShadowView.setUseRealViewAnimations(true);
        try {
            Set<Thread> before = timers();
            int width = app.getResources().getDisplayMetrics().widthPixels;
            int height = app.getResources().getDisplayMetrics().heightPixels;
            View bubble = bubble();
            Hub.idle();
            int icon = bubble.findViewById(R.id.btn).getWidth();
            WindowManager.LayoutParams at = press(bubble);
            moveTo(bubble, width - 100, height / 2);
            release(bubble, at);
            assertEquals(width - 1, at.x + icon);
            press(bubble);
            moveTo(bubble, 40, height / 2);
            release(bubble, at);
            assertEquals(1, at.x);

            // Dropped on the centre, it starts a clean; the next bubble held there hides the close area.
            press(bubble);
            moveTo(bubble, width / 2 - icon / 2, height / 2 - icon / 2);
            release(bubble, at);
            assertEquals(TranperentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            bubble = bubble();
            at = press(bubble);
            moveTo(bubble, width / 2 - icon / 2, height / 2 - icon / 2);
            for (View v : windowViews()) assertNull(v.findViewById(R.id.imgClose));
            // Then dropped on the close area, it goes.
            moveTo(bubble, 0, height - icon);
            release(bubble, at);
            assertTrue(windowViews().isEmpty());
            for (Thread timer : timers()) {
                if (before.contains(timer)) continue;
                timer.join(2000);
                assertFalse(timer.getName(), timer.isAlive());
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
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
