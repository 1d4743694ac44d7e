package com.solbebex;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solbebex.cleaner.R;
import com.solbebex.fragment.PageSystemApplication;
import com.solbebex.fragment.PageUserApplication;
import com.solbebex.fragment.ProcessApplication;
import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.solbebex.ui.AppManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Installs a package whose apk is a file of {@code size} bytes. */
    static void install(String pkg, String label, int size, boolean system) throws IOException {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[size]);
        }
        Hub.install(pkg, label, system ? ApplicationInfo.FLAG_SYSTEM : 0, apk.getPath());
    }

    static ListView list(AppManagerActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return (ListView) f.getView().findViewById(R.id.listView);
        }
        throw new AssertionError("no page " + page);
    }

    /** Names and sizes of the rows, as shown. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.size)).getText());
        }
        return rows;
    }

    /** Taps the row's menu button; returns the titles of the menu it shows. */
    static List<String> menu(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.btnAction).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** Taps the row's menu button and the menu entry titled {@code title}. */
    static void menu(ListView list, int position, String title) {
        int i = menu(list, position).indexOf(title);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, i, i);
        Hub.idle();
    }

    @Test
    public void appsAreListedApartByNameAndTheMenuBacksUpOpensDetailsAndUninstalls() throws Exception {
        install("org.zeta", "Zeta", 3072, false);
        install("org.alpha", "alpha", 2560, false);
        install("org.sys", "Phone", 1536, true);
        AppManagerActivity activity = Hub.launch(Hub.open("Apps"), AppManagerActivity.class);

        ListView user = list(activity, PageUserApplication.class);
        List<String> users = rows(user);
        // sorted by name whatever the case; the app itself is a user app too
        int alpha = users.indexOf("alpha 2.5 KB");
        assertEquals(users.toString(), 3, users.size());
        assertTrue(users.toString(), alpha == 0 && users.get(1).startsWith("Cleaner ") && users.get(2).equals("Zeta 3 KB"));
        ListView system = list(activity, PageSystemApplication.class);
        assertEquals(List.of("Phone 1.5 KB"), rows(system));
        // a system app cannot be uninstalled from here
        assertEquals(List.of("Back up", "Details", "Search in store"), menu(system, 0));

        menu(user, alpha, "Back up");
        File backup = new File(Environment.getExternalStorageDirectory(), "GPCleaner/org.alpha.apk");
        assertArrayEquals(new byte[2560], Files.readAllBytes(backup.toPath()));
        assertEquals("APK backed up to " + backup.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        menu(user, alpha, "Details");
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:org.alpha", details.getDataString());

        menu(user, alpha, "Uninstall");
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:org.alpha", delete.getDataString());
        // once the package is gone, backing it up says so and the result reloads the list without it
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("org.alpha");
        menu(user, alpha, "Back up");
        assertEquals("APK backup failed", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(delete, android.app.Activity.RESULT_OK, null);
        Hub.idle();
        assertEquals(2, rows(user).size());
        assertEquals("Zeta 3 KB", rows(user).get(1));
    }

    /** The library reads /proc; the test's processes stand in for it. */
    @Implements(value = ProcessManager.class, isInAndroidSdk = false)
    public static class Procs {
        static final List<AndroidAppProcess> LIST = new ArrayList<>();

        @Implementation
        protected static List<AndroidAppProcess> getRunningAppProcesses() {
            return LIST;
        }

        static void add(String name, int pid, boolean foreground, int kb) {
            Parcel parcel = Parcel.obtain();
            parcel.writeString(name);
            parcel.writeInt(pid);
            parcel.writeParcelable(null, 0);
            parcel.writeByte((byte) (foreground ? 1 : 0));
            parcel.setDataPosition(0);
            LIST.add(AndroidAppProcess.CREATOR.createFromParcel(parcel));
            parcel.recycle();
            Hub.MemoryShadow.PSS.put(pid, kb);
        }
    }

    @Test
    @Config(shadows = {Hub.MemoryShadow.class, Procs.class}, instrumentedPackages = "com.jaredrummler.android.processes")
    public void processesShowTheirMemoryAndForegroundState() throws Exception {
        Procs.LIST.clear();
        install("org.zeta", "Zeta", 1, false);
        install("org.sys", "Phone", 1, true);
        Procs.add("org.zeta", 301, false, 512);
        Procs.add("org.unknown", 302, true, 64);
        Procs.add("org.sys", 303, true, 2048);
        AppManagerActivity activity = Hub.launch(Hub.open("Processes"), AppManagerActivity.class);

        ListView list = list(activity, ProcessApplication.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.size)).getText()
                    + " " + ((TextView) row.findViewById(R.id.forgound)).getText());
        }
        // in process order; a process with no package is left out
        assertEquals(List.of("Zeta 512 KB background", "Phone 2 MB foreground"), rows);
    }
}
