package com.solbebex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbebex.cleaner.R;
import com.solbebex.ui.CleanCompleted;
import com.solbebex.ui.CleanRamActivity;
import com.solbebex.ui.Level2Activity;
import com.solbebex.ui.LevelActivity;
import com.solbebex.ui.TranperentActivity;
import com.solbebex.utils.SecurityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The boost, the RAM clean list and the lucky-number screen, run from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Hub.MemoryShadow.class)
public class RamTest {
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void install(String pkg, String label) {
        Hub.install(pkg, label, 0, null);
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String lastKilled() {
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    @Test
    public void boostCleansShowsTheFreedAmountAndOpensTheLevel() throws InterruptedException {
        install("com.example.game", "Game");
        Hub.runProcess("com.example.game", 4001, 3 * 1024);
        Hub.bindCleanRamService();

        ActivityController<TranperentActivity> boost =
                Robolectric.buildActivity(TranperentActivity.class, Hub.open("Boost")).setup();
        // Real timers swap in random app icons; the app's own launcher icon is the only one here.
        ImageView icon = (ImageView) boost.get().findViewById(R.id.imgIcon1);
        for (int i = 0; i < 250 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            Hub.idle();
        }
        assertNotNull(icon.getDrawable());
        idleFor(6);
        assertTrue(boost.get().isFinishing());
        boost.pause().stop().destroy();
        Hub.idle();

        assertEquals("com.example.game", lastKilled());
        TextView freed = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvFreeRam);
        assertEquals("Freed 3 MB", freed.getText().toString());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("action_cleaned", sent.getAction());
        assertEquals(3 * MB, sent.getLongExtra("cleaned", 0));

        Intent next = shadowOf(boost.get()).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), next.getComponent().getClassName());
        LevelActivity level = Hub.launch(next, LevelActivity.class);
        assertEquals("3.00 MB", ((TextView) level.findViewById(R.id.tvValue)).getText() + " "
                + ((TextView) level.findViewById(R.id.tvSuffix)).getText());

        // A second boost within four minutes only says so. It never binds, and Android's
        // unbindService throws for a connection never bound (Robolectric would report a disconnect).
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        ActivityController<TranperentActivity> again =
                Robolectric.buildActivity(TranperentActivity.class, Hub.open("Boost")).setup();
        assertTrue(again.get().isFinishing());
        again.pause().stop().destroy();
        Hub.idle();
        assertEquals(app.getString(R.string.your_device_has_been_cleaned), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void boostGathersTheIconOfEachLauncherAppOnce() {
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        List<Drawable> icons = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = info.activityInfo.name = "com.example.app" + i;
            info.nonLocalizedLabel = "App " + i;
            icons.add(new ColorDrawable(i));
            shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(info.activityInfo.packageName, icons.get(i));
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        PaddyApplication.DRAWABLE_LIST = null; // the icons are gathered once per process
        Hub.bindCleanRamService();
        ActivityController<TranperentActivity> boost =
                Robolectric.buildActivity(TranperentActivity.class, Hub.open("Boost")).setup();
        List<Drawable> gathered = Arrays.asList(PaddyApplication.DRAWABLE_LIST);
        for (Drawable icon : icons) assertEquals(gathered.toString(), 1, Collections.frequency(gathered, icon));
        boost.pause().stop().destroy();
        PaddyApplication.DRAWABLE_LIST = null;
    }

    @Test
    public void ramCleanKillsTheCheckedProcessesOnly() {
        install("com.example.mail", "Mail");
        install("com.example.music", "Music");
        install("com.example.kept", "Kept");
        prefs.edit().putString("white_list", "com.example.kept;").commit();
        Hub.runProcess("com.example.mail", 5001, 2 * 1024);
        Hub.runProcess("com.example.music", 5002, 1024);
        Hub.runProcess("com.example.kept", 5003, 4 * 1024);
        Hub.bindCleanRamService();

        CleanRamActivity ram = Hub.launch(Hub.open("RAM clean"), CleanRamActivity.class);
        View root = ram.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) ram.findViewById(R.id.lvProcess);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(Hub.find(root, "Kept"));
        assertEquals("3 MB", ((TextView) ram.findViewById(R.id.tvTotal)).getText().toString());

        // Unchecking Music asks about the white list; Cancel keeps the row, unchecked.
        View music = (View) Hub.find(root, "Music").getParent().getParent();
        music.findViewById(R.id.cbKill).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Hub.idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("", prefs.getString("white_list", "").replace("com.example.kept;", ""));
        assertEquals("2 MB", ((TextView) ram.findViewById(R.id.tvTotal)).getText().toString());

        ram.findViewById(R.id.btnClean).performClick();
        Intent next = shadowOf(ram).getNextStartedActivity();
        assertEquals(2 * MB, next.getLongExtra("freeable", 0));
        CleanCompleted done = Hub.launch(next, CleanCompleted.class);
        idleFor(7);
        assertEquals("com.example.mail", lastKilled());
        assertEquals("2 MB", ((TextView) done.findViewById(R.id.ramCleaned)).getText().toString());
        assertTrue(prefs.getLong("time_last_clean", 0) > 0);
    }

    @Test
    public void scrollingBackToAnUncheckedRowAsksNothing() {
        for (int i = 10; i < 30; i++) {
            install("com.example.app" + i, "App " + i);
            Hub.runProcess("com.example.app" + i, 6000 + i, 1024);
        }
        Hub.bindCleanRamService();
        CleanRamActivity ram = Hub.launch(Hub.open("RAM clean"), CleanRamActivity.class);
        RecyclerView list = (RecyclerView) ram.findViewById(R.id.lvProcess);
        list.getChildAt(0).findViewById(R.id.cbKill).performClick();
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        list.scrollBy(0, 100000);
        list.scrollBy(0, -100000);
        Hub.idle();
        assertEquals(asked, ShadowDialog.getLatestDialog());
        assertEquals("19 MB", ((TextView) ram.findViewById(R.id.tvTotal)).getText().toString());
    }

    @Test
    public void luckyNumberShowsTheTimeAndSavesAScreenshot() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
                + "/" + R.raw.camera_sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        String before = new SimpleDateFormat("HHmm").format(new Date());
        Level2Activity lucky = Hub.launch(Hub.open("Lucky number"), Level2Activity.class);
        String after = new SimpleDateFormat("HHmm").format(new Date());
        int[] ids = {R.id.number1, R.id.number2, R.id.number3, R.id.number4};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            int res = shadowOf(((ImageView) lucky.findViewById(id)).getDrawable()).getCreatedFromResId();
            shown.append(app.getResources().getResourceEntryName(res).replace("digit_", ""));
        }
        assertTrue(shown + " at " + before, shown.toString().equals(before) || shown.toString().equals(after));

        lucky.findViewById(R.id.relative).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "GPCleanerEvent").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("[0-9_-]+\\.jpg") && saved[0].length() > 0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void cleanedReceiverAddsToTheTotals() {
        prefs.edit().putString("cleaned_total", SecurityUtils.encryptString("" + 5 * MB)).commit();
        app.sendBroadcast(new Intent("action_cleaned").putExtra("cleaned", 2 * MB));
        app.sendBroadcast(new Intent("action_cleaned").putExtra("cleaned", MB));
        Hub.idle();
        assertEquals(8 * MB, SecurityUtils.getTotalLong(prefs));
        assertEquals(3 * MB, SecurityUtils.getTodayLong(prefs));
    }
}
