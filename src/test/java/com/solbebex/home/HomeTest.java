package com.solbebex.home;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmerex.MainActivity;
import com.solbebex.Hub;
import com.solbebex.cleaner.R;
import com.solbebex.service.ScreenOnService;
import com.solbebex.ui.AboutActivity;
import com.solbebex.ui.SettingActivity;
import com.solbebex.ui.ToolBoxActivity;
import com.solbebex.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void photoRecoveryFindsTheImagesAndRestoresThem() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "a.jpg"), 1024);
        write(new File(root, "DCIM/b.png"), 1024);
        write(new File(root, "c.gif"), 512);
        write(new File(root, "notes.txt"), 4096);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        MainActivity main = Hub.launch(Hub.open("Photo recovery"), MainActivity.class);
        View button = main.findViewById(R.id.show_button);
        button.performClick();
        Hub.idle();
        assertEquals("Found 3 image (2.5 KB)", ((TextView) main.findViewById(R.id.number_text)).getText().toString());
        assertEquals("Restore", ((TextView) main.findViewById(R.id.show_text)).getText().toString());
        assertTrue(button.isEnabled());

        button.performClick();
        Hub.idle();
        File restored = new File(root, "GPaddyRestore");
        assertEquals(3, restored.list().length);
        assertEquals(1024, new File(restored, "b.png").length());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rescanSkipsTheRestoreFolderAndRestoresKeepEveryCopy() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "a.jpg"), 100);
        write(new File(root, "DCIM/a.jpg"), 200);
        write(new File(root, ".thumbs/B.JPG"), 300);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, Hub.open("Photo recovery")).setup();
        View button = controller.get().findViewById(R.id.show_button);
        TextView number = (TextView) controller.get().findViewById(R.id.number_text);
        File restored = new File(root, "GPaddyRestore");
        for (int round = 1; round <= 2; round++) {
            button.performClick();
            Hub.idle();
            assertEquals("Found 3 image (600 B)", number.getText().toString());
            button.performClick();
            Hub.idle();
            assertEquals(3 * round, restored.list().length);
            assertEquals(600 * round, StorageUtil.folderSize(restored));
            controller.pause().resume();
        }
    }

    @Test
    public void hubOpensEachToolsScreen() {
        String[][] entries = {{"Photo recovery", "com.ralmerex.MainActivity"},
                {"Boost", "com.solbebex.ui.TranperentActivity"}, {"RAM clean", "com.solbebex.ui.CleanRamActivity"},
                {"CPU cooler", "com.solbebex.ui.CoolerActivity"}, {"Battery saver", "com.solbebex.ui.BatterySaveActivity"},
                {"Files", "com.solbebex.minh.file.FileManagerActivity"}, {"Documents", "com.solbebex.minh.text.TextManagement"},
                {"Apps", "com.solbebex.ui.AppManagerActivity"}, {"Processes", "com.solbebex.ui.AppManagerActivity"},
                {"Old apps", "com.solbebex.minh.longtimeappused.OldApp"},
                {"Call and SMS logs", "com.solbebex.ui.LogCall_SmsActivity"},
                {"Lucky number", "com.solbebex.ui.Level2Activity"}, {"Settings", "com.solbebex.ui.SettingActivity"}};
        for (String[] entry : entries) {
            Intent intent = Hub.open(entry[0]);
            assertEquals(entry[0], entry[1], intent.getComponent().getClassName());
            assertNotNull(entry[0] + " not in the manifest", app.getPackageManager().resolveActivity(intent, 0));
            if (entry[0].equals("Boost")) assertFalse(intent.getBooleanExtra("open_by_service", true));
            if (entry[0].equals("Processes")) assertEquals(2, intent.getIntExtra("page", 0));
        }
    }

    @Test
    public void appStartShowsTheNotificationAndStartsTheBubble() {
        Robolectric.buildActivity(ToolBoxActivity.class).setup();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(ScreenOnService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        nm.cancelAll();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("enable_quick_action", false).putBoolean("enable_widget", false).commit();
        Robolectric.buildActivity(ToolBoxActivity.class).setup();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void notificationButtonsOpenTheirScreens() {
        Robolectric.buildActivity(ToolBoxActivity.class).setup();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        View bar = notification.contentView.apply(app, new FrameLayout(app));
        int[] ids = {R.id.main, R.id.toolbox, R.id.fan, R.id.boots, R.id.setting};
        String[] screens = {"com.ralmerex.MainActivity", "com.solbebex.ui.ToolBoxActivity",
                "com.solbebex.ui.CoolerAnimationActivity", "com.solbebex.ui.TranperentActivity",
                "com.solbebex.ui.SettingActivity"};
        while (shadowOf(app).getNextStartedActivity() != null) ;
        for (int i = 0; i < ids.length; i++) {
            bar.findViewById(ids[i]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull(screens[i], started);
            assertEquals(screens[i], started.getComponent().getClassName());
        }
    }

    @Test
    public void settingsOpenTheAboutScreen() {
        SettingActivity settings = Hub.launch(Hub.open("Settings"), SettingActivity.class);
        settings.findViewById(R.id.tvAbout).performClick();
        AboutActivity about = Hub.launch(shadowOf(settings).getNextStartedActivity(), AboutActivity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
    }
}
