package com.solbebex.minh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbebex.Hub;
import com.solbebex.cleaner.R;
import com.solbebex.minh.apk.ApkManagement;
import com.solbebex.minh.file.AnotherPage;
import com.solbebex.minh.file.ApkPage;
import com.solbebex.minh.file.FileManagerActivity;
import com.solbebex.minh.file.ImagePage;
import com.solbebex.minh.file.MusicPage;
import com.solbebex.minh.file.TextPage;
import com.solbebex.minh.file.VideoPage;
import com.solbebex.minh.image.ImageManagement;
import com.solbebex.minh.longtimeappused.OldApp;
import com.solbebex.minh.music.MusicManagement;
import com.solbebex.minh.text.TextManagement;
import com.solbebex.minh.video.VideoManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /** The media provider's files table: path is column 1, size column 2, as on a device; like the
     *  media scanner, it drops the rows of deleted files. */
    public static class Media extends ContentProvider {
        static final String[] COLS = {"_id", "_data", "_size", "media_type", "title", "_display_name",
                "bucket_display_name", "date_added", "duration", "artist", "is_music", "is_ringtone",
                "is_notification", "mime_type"};
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String p = uri.getPath();
            if (p.contains("thumbnails")) return null;
            int type = p.contains("/images/") ? 1 : p.contains("/audio/") ? 2 : p.contains("/video/") ? 3 : -1;
            String[] cols = projection == null ? COLS : projection;
            MatrixCursor cursor = new MatrixCursor(cols);
            for (Object[] row : ROWS) {
                if (type >= 0 && !row[3].equals(type) || !matches(row, selection, args)
                        || !new File((String) row[1]).exists()) continue;
                Object[] values = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) values[i] = row[Arrays.asList(COLS).indexOf(cols[i])];
                cursor.addRow(values);
            }
            return cursor;
        }

        /** The selections the app makes: "col != 0", "col=0", "col=?" and "col like ?". */
        static boolean matches(Object[] row, String selection, String[] args) {
            if (selection == null) return true;
            String[] s = selection.split(" ?(!=|=| like ) ?");
            String have = String.valueOf(row[Arrays.asList(COLS).indexOf(s[0])]);
            String want = s[1].equals("?") ? args[0] : s[1];
            if (selection.contains("!=")) return !have.equals(want);
            if (selection.contains(" like ")) return have.contains(want.replace("%", ""));
            return have.equals(want);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    File ext = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        Media.ROWS.clear();
        Robolectric.setupContentProvider(Media.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        ext.mkdirs();
    }

    /** A file of {@code kb} KB (or a copy of a test apk) on storage and its media row. */
    File file(String name, int kb, int type, String mime) throws IOException {
        File f = new File(ext, name);
        if (name.endsWith(".apk")) {
            try (InputStream in = getClass().getResourceAsStream("/apk/" + (name.startsWith("b") ? "tiny_two.apk" : "tiny_one.apk"))) {
                Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } else {
            try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
                out.setLength(kb * 1024L);
            }
        }
        String title = name.replaceAll("\\..*", "");
        Media.ROWS.add(new Object[]{Media.ROWS.size() + 1, f.getPath(), f.length(), type, title, name, "0",
                1500000000L, 60000, "Artist", type == 2 ? 1 : 0, 0, 0, mime});
        return f;
    }

    /** A tab's count and size, e.g. "3|6 KB". */
    static String tab(FragmentActivity files, Class<? extends Fragment> page) {
        for (Fragment f : files.getSupportFragmentManager().getFragments()) {
            if (!page.isInstance(f)) continue;
            View v = f.getView();
            return ((TextView) v.findViewById(R.id.quantity)).getText().toString().split("\\D")[0] + "|"
                    + ((TextView) v.findViewById(R.id.size)).getText() + ((TextView) v.findViewById(R.id.type)).getText();
        }
        throw new AssertionError("no page " + page);
    }

    /** Taps the tab's button and opens the screen it starts. */
    static <T extends Activity> T open(FragmentActivity files, Class<? extends Fragment> page, Class<T> cls) {
        for (Fragment f : files.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) f.getView().findViewById(R.id.imagefragment).performClick();
        }
        Intent intent = shadowOf(files).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Hub.launch(intent, cls);
    }

    /** Taps {@code id} in the first rows or cells of the screen's list, then its delete button. */
    static void checkAndDelete(Activity screen, int list, int id, int rows) {
        for (int i = 0; i < rows; i++) {
            ((ViewGroup) screen.findViewById(list)).getChildAt(i).findViewById(id).performClick();
            Hub.idle();
        }
        screen.findViewById(R.id.fab).performClick();
        Hub.idle();
    }

    /** Checks the delete dialog's question, answers Yes and goes back to the Files screen. */
    static void yes(Activity screen, String question) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Hub.idle();
        screen.onBackPressed();
        Hub.idle();
    }

    @Test
    public void eachTabShowsItsFilesAndFollowsDeletions() throws IOException {
        File[][] made = new File[5][3];
        String[][] kinds = {{"jpg", "1", "image/jpeg"}, {"mp4", "3", "video/mp4"}, {"mp3", "2", "audio/mpeg"},
                {"pdf", "0", "application/pdf"}, {"apk", "0", "application/vnd.android.package-archive"}};
        for (int k = 0; k < 5; k++) {
            for (int i = 0; i < 3; i++) {
                made[k][i] = file("f" + k + i + "." + kinds[k][0], i + 1, Integer.parseInt(kinds[k][1]), kinds[k][2]);
            }
        }
        new File(ext, ".VideoManager").mkdirs();
        // Thumbnails are cached by media id: the videos are rows 4 to 6; f11 has none.
        for (int i = 0; i < 3; i += 2) new File(ext, ".VideoManager/" + (4 + i) + "_thumbnail.jpg").createNewFile();
        file("notes.bin", 4, 0, "application/octet-stream");
        File folder = new File(ext, "Download");
        folder.mkdirs();
        Media.ROWS.add(new Object[]{99, folder.getPath(), 4096L, 0, "Download", "Download", "0", 0L, 0, null, 0, 0, 0, null});
        long apk = made[4][0].length();

        FragmentActivity files = Hub.launch(Hub.open("Files"), FileManagerActivity.class);
        assertEquals("3|6 KB", tab(files, ImagePage.class));
        assertEquals("3|6 KB", tab(files, VideoPage.class));
        assertEquals("3|6 KB", tab(files, MusicPage.class));
        assertEquals("3|6 KB", tab(files, TextPage.class));
        assertEquals("3|" + com.solbebex.utils.StorageUtil.convertStorage(3 * apk), tab(files, ApkPage.class));
        assertEquals("1|4 KB", tab(files, AnotherPage.class));

        for (String left : new String[]{"2|5 KB", "1|3 KB"}) {
            ImageManagement images = open(files, ImagePage.class, ImageManagement.class);
            checkAndDelete(images, R.id.grid, R.id.touch, 1);
            yes(images, "Remove 1 hình ảnh?");
            assertEquals(left, tab(files, ImagePage.class));
        }

        VideoManagement videos = open(files, VideoPage.class, VideoManagement.class);
        checkAndDelete(videos, R.id.gridView, R.id.touch, 2);
        assertEquals("1|3 KB", tab(files, VideoPage.class));
        assertFalse(new File(ext, ".VideoManager/4_thumbnail.jpg").exists());

        MusicManagement music = open(files, MusicPage.class, MusicManagement.class);
        checkAndDelete(music, R.id.listView, R.id.check, 2);
        assertEquals("1|3 KB", tab(files, MusicPage.class));

        TextManagement texts = Hub.launch(Hub.open("Documents"), TextManagement.class);
        checkAndDelete(texts, R.id.listView, R.id.check, 2);
        assertEquals("1|3 KB", tab(files, TextPage.class));

        ApkManagement apks = open(files, ApkPage.class, ApkManagement.class);
        checkAndDelete(apks, R.id.list, R.id.touch, 2);
        yes(apks, "Remove 2 APK file(s)?");
        assertEquals("1|" + com.solbebex.utils.StorageUtil.convertStorage(apk), tab(files, ApkPage.class));

        for (File[] kind : made) {
            assertFalse(kind[0].exists());
            assertFalse(kind[1].exists());
            assertTrue(kind[2].exists());
        }
    }

    @Test
    public void videosOverTwoGigabytesAndWithoutThumbnailsAreCountedAndDeleted() throws IOException {
        file("small.mp4", 1, 3, "video/mp4");
        file("big.mp4", 3 << 20, 3, "video/mp4");
        FragmentActivity files = Hub.launch(Hub.open("Files"), FileManagerActivity.class);
        assertEquals("2|3 GB", tab(files, VideoPage.class));

        VideoManagement videos = open(files, VideoPage.class, VideoManagement.class);
        checkAndDelete(videos, R.id.gridView, R.id.touch, 1);
        assertEquals("1|3 GB", tab(files, VideoPage.class));
        videos.findViewById(R.id.action_settings).performClick();
        videos.findViewById(R.id.fab).performClick();
        Hub.idle();
        assertEquals("0|0 B", tab(files, VideoPage.class));

        List<Runnable> loading = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        videos = open(files, VideoPage.class, VideoManagement.class);
        ShadowDialog.getLatestDialog().cancel();
        videos.onBackPressed();
        assertTrue(videos.isFinishing());
    }

    @Test
    public void tappingAnApkInstallsOrUninstallsIt() throws IOException {
        File apk = file("a.apk", 0, 0, null);
        file("b.apk", 0, 0, null);
        install("com.tiny.two", 0, null);
        FragmentActivity files = Hub.launch(Hub.open("Files"), FileManagerActivity.class);
        ApkManagement apks = open(files, ApkPage.class, ApkManagement.class);
        ListView list = apks.findViewById(R.id.list);

        shadowOf(list).performItemClick(0);
        Intent install = shadowOf(apks).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        install("com.other", 0, null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other")));
        Hub.idle();
        assertEquals(" Not installed", ((TextView) list.getChildAt(0).findViewById(R.id.checkInstall)).getText().toString());

        shadowOf(list).performItemClick(1);
        Intent uninstall = shadowOf(apks).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.tiny.two", uninstall.getDataString());
    }

    @Test
    public void scrolledApkRowsKeepTheirOwnInstallState() throws IOException {
        file("a.apk", 0, 0, null);
        for (int i = 0; i < 20; i++) file("b" + i + ".apk", 0, 0, null);
        new Instrumentation().setInTouchMode(true); // scrolled by touch, as on a phone
        FragmentActivity files = Hub.launch(Hub.open("Files"), FileManagerActivity.class);
        ApkManagement apks = open(files, ApkPage.class, ApkManagement.class);
        ListView list = apks.findViewById(R.id.list);
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(list.getHeight() / 2);
            Hub.idle();
        }
        assertTrue(list.getFirstVisiblePosition() > 0);

        install("com.tiny.one", 0, null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.tiny.one")));
        Hub.idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(" Not installed", ((TextView) list.getChildAt(i).findViewById(R.id.checkInstall)).getText().toString());
        }
    }

    @Test
    public void installingAPackageOffersToDeleteItsApk() throws Exception {
        file("b.apk", 0, 0, null);
        File apk = file("a.apk", 0, 0, null);
        install("com.tiny.one", 0, null);
        Intent offer = packageAdded("com.tiny.one");
        assertEquals(BroadcastInstall.class.getName(), offer.getComponent().getClassName());
        assertEquals(apk.getPath(), offer.getStringExtra("path"));
        assertEquals(apk.length(), offer.getLongExtra("size", 0));

        BroadcastInstall screen = Hub.launch(offer, BroadcastInstall.class);
        screen.findViewById(R.id.yes).performClick();
        assertFalse(apk.exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oldAppsListsTheUserAppsWithTheirSizes() throws IOException {
        install("com.user.app", 0, file("user.app", 5, 0, null).getPath());
        install("com.system.app", ApplicationInfo.FLAG_SYSTEM, file("system.app", 7, 0, null).getPath());
        OldApp old = Hub.launch(Hub.open("Old apps"), OldApp.class);
        AdapterView<?> list = old.findViewById(R.id.listView);
        boolean found = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
            assertFalse(name.equals("com.system.app"));
            if (name.equals("com.user.app")) {
                found = true;
                assertEquals("5 KB", ((TextView) row.findViewById(R.id.size)).getText().toString());
            }
        }
        assertTrue(found);
    }

    @Test
    public void decliningADeleteKeepsTheApk() throws Exception {
        File apk = file("a.apk", 0, 0, null);
        FragmentActivity files = Hub.launch(Hub.open("Files"), FileManagerActivity.class);
        ApkManagement apks = open(files, ApkPage.class, ApkManagement.class);
        checkAndDelete(apks, R.id.list, R.id.touch, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Hub.idle();
        assertTrue(apk.exists());
        assertFalse(apks.findViewById(R.id.fab).isEnabled());
        assertEquals("1|" + com.solbebex.utils.StorageUtil.convertStorage(apk.length()), tab(files, ApkPage.class));

        install("com.tiny.one", 0, null);
        BroadcastInstall screen = Hub.launch(packageAdded("com.tiny.one"), BroadcastInstall.class);
        screen.findViewById(R.id.no).performClick();
        assertTrue(apk.exists());
        assertTrue(screen.isFinishing());
    }

    /** Delivers PACKAGE_ADDED to the receivers the manifest declares for it, as the system does. */
    static Intent packageAdded(String pkg) throws Exception {
        return Hub.broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    static void install(String pkg, int flags, String path) {
        Hub.install(pkg, null, flags, path);
    }
}
