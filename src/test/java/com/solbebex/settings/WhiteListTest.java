package com.solbebex.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Html;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.solbebex.Hub;
import com.solbebex.cleaner.R;
import com.solbebex.ui.CleanRamActivity;
import com.solbebex.ui.SettingActivity;
import com.solbebex.ui.WhiteListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Hub.MemoryShadow.class)
public class WhiteListTest {

    @Before
    public void installApps() {
        install("com.alpha", "Alpha");
        install("com.beta", "Beta");
    }

    private static void install(String pkg, String label) {
        Hub.install(pkg, label, 0, "/data/app/" + pkg + ".apk");
    }

    private static void add(WhiteListActivity activity, String label) {
        activity.findViewById(R.id.btnAdd).performClick();
        Hub.idle();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        View row = Hub.find(list, label);
        list.performItemClick(row, list.getPositionForView(row), 0);
        Hub.idle();
    }

    @Test
    public void addingTwoAppsListsThemAndRemovingOneKeepsTheOther() {
        SettingActivity settings = Hub.launch(Hub.open("Settings"), SettingActivity.class);
        settings.findViewById(R.id.tvWhiteList).performClick();
        WhiteListActivity activity = Hub.launch(shadowOf(settings).getNextStartedActivity(), WhiteListActivity.class);

        add(activity, "Alpha");
        add(activity, "Beta");
        assertEquals("com.alpha;com.beta;", PreferenceManager.getDefaultSharedPreferences(activity).getString("white_list", ""));
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rvWhiteList);
        assertNotNull(Hub.find(rv, "Alpha"));
        assertNotNull(Hub.find(rv, "Beta"));

        rv.findContainingItemView(Hub.find(rv, "Alpha")).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Hub.idle();
        assertEquals("com.beta;", PreferenceManager.getDefaultSharedPreferences(activity).getString("white_list", ""));
        assertNull(Hub.find(rv, "Alpha"));
        assertNotNull(Hub.find(rv, "Beta"));
    }

    @Test
    public void anAppWithAStyledLabelIsListed() {
        Hub.install("com.gamma", Html.fromHtml("<b>Gamma</b>"), 0, "/data/app/com.gamma.apk");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("white_list", "com.gamma;").commit();
        SettingActivity settings = Hub.launch(Hub.open("Settings"), SettingActivity.class);
        settings.findViewById(R.id.tvWhiteList).performClick();
        WhiteListActivity activity = Hub.launch(shadowOf(settings).getNextStartedActivity(), WhiteListActivity.class);
        assertNotNull(Hub.find(activity.findViewById(R.id.rvWhiteList), "Gamma"));
    }

    @Test
    public void aWhiteListedAppIsLeftOutOfTheRamScan() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("white_list", "com.alpha;").commit();
        Hub.runProcess("com.alpha", 201, 4000);
        Hub.runProcess("com.beta", 202, 3000);
        Hub.bindCleanRamService();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Intent intent = Hub.open("RAM clean");
        CleanRamActivity ram = Hub.launch(intent, CleanRamActivity.class);
        Hub.idle();
        RecyclerView list = (RecyclerView) ram.findViewById(R.id.lvProcess);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(Hub.find(list, "Beta"));
        assertNull(Hub.find(list, "Alpha"));
    }
}
