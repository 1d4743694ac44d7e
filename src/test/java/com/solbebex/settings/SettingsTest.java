package com.solbebex.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.ralmerex.MainActivity;
import com.solbebex.Hub;
import com.solbebex.cleaner.R;
import com.solbebex.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void switchesStoreTheirValuesAndQuickActionTogglesTheNotification() {
        SettingActivity settings = Hub.launch(Hub.open("Settings"), SettingActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        NotificationManager nm = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);

        settings.findViewById(R.id.enableWidget).performClick();
        settings.findViewById(R.id.cbSound).performClick();
        settings.findViewById(R.id.cbQuickAction).performClick();
        assertFalse(prefs.getBoolean("enable_widget", true));
        assertFalse(prefs.getBoolean("enable_sound", true));
        assertFalse(prefs.getBoolean("enable_quick_action", true));
        assertNull(shadowOf(nm).getNotification(0));

        settings.findViewById(R.id.enablesound).performClick();
        settings.findViewById(R.id.cbQuickAction).performClick();
        assertTrue(prefs.getBoolean("enable_sound", false));
        assertTrue(prefs.getBoolean("enable_quick_action", false));
        assertNotNull(shadowOf(nm).getNotification(0));
    }

    @Test
    public void pickingALanguageStoresItAndRestartsTheMainScreen() {
        SettingActivity settings = Hub.launch(Hub.open("Settings"), SettingActivity.class);
        settings.findViewById(R.id.tvLanguage).performClick();
        Hub.idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, 4, 4);
        Hub.idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        assertEquals("vi", prefs.getString("language", null));
        assertEquals(4, prefs.getInt("language_pos", 0));
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(restart.getBooleanExtra("language", false));
    }
}
