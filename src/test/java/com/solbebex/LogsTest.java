package com.solbebex;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solbebex.cleaner.R;
import com.solbebex.fragment.LogCallFragment;
import com.solbebex.ui.LogCall_SmsActivity;
import com.solbebex.fragment.LogSmsFragment;
import com.solbebex.ui.RestoreCallLogActivity;
import com.solbebex.ui.RestoreSmsLogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {

    /**
     * The phone's call log, SMS or contacts store, in memory: rows of the columns the code reads,
     * queried as the code does ("date < ?", ordered by date).
     */
    public static class Store extends ContentProvider {
        static final String[] COLUMNS = {"_id", "number", "name", "address", "body", "date", "type", "status"};
        final List<ContentValues> rows = new ArrayList<>();

        void add(Object... pairs) {
            ContentValues row = new ContentValues();
            for (int i = 0; i < pairs.length; i += 2) row.put((String) pairs[i], String.valueOf(pairs[i + 1]));
            insert(null, row);
        }

        static long date(ContentValues row) {
            return row.getAsLong("date");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            if (selection != null && !selection.equals("date < ?")) throw new UnsupportedOperationException(selection);
            List<ContentValues> found = new ArrayList<>();
            for (ContentValues row : rows) if (selection == null || date(row) < Long.parseLong(args[0])) found.add(row);
            found.sort(Comparator.comparingLong(Store::date));
            if (order != null && order.toLowerCase().endsWith("desc")) Collections.reverse(found);
            MatrixCursor cursor = new MatrixCursor(columns == null ? COLUMNS : columns);
            for (ContentValues row : found) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : cursor.getColumnNames()) builder.add(row.get(column));
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put("_id", rows.size() + 1000L);
            rows.add(row);
            return uri == null ? null : ContentUris.withAppendedId(uri, row.getAsLong("_id"));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    static final long DAY = 24L * 3600 * 1000;

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static View page(LogCall_SmsActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + page);
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_name_getcalllog)).getText().toString());
        }
        return names;
    }

    static AlertDialog dialog() {
        Hub.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The rows of a store, oldest first, as "column/column/...". */
    static List<String> rows(Uri uri, String... columns) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, columns, null, null, "date")) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) row.append(i == 0 ? "" : "/").append(c.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    static List<String> calls() {
        return rows(CallLog.Calls.CONTENT_URI, "number", "type", "date");
    }

    @Test
    public void checkedCallsAreBackedUpAndRestored() {
        Store store = Robolectric.setupContentProvider(Store.class, CallLog.AUTHORITY);
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 4; i++) {
            store.add("number", "555000" + i, "type", i % 3 + 1, "date", now - i * DAY);
        }
        List<String> before = calls();
        LogCall_SmsActivity activity = Hub.launch(Hub.open("Call and SMS logs"), LogCall_SmsActivity.class);
        View root = page(activity, LogCallFragment.class);
        ListView list = (ListView) root.findViewById(R.id.lvLogCall);
        assertEquals(List.of("5550001", "5550002", "5550003", "5550004"), names(list));

        // uncheck the oldest call: three stay checked
        list.getAdapter().getView(3, null, list).findViewById(R.id.checkbox_getcalllog).performClick();
        Hub.idle();
        Button backup = (Button) root.findViewById(R.id.btnBackupCall);
        assertEquals("Backup3", backup.getText().toString());
        backup.performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Backup completed: 3 items", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        File[] files = new File(Environment.getExternalStorageDirectory(), "GPCleaner/Call").listFiles();
        assertEquals(1, files.length);

        store.rows.clear();
        root.findViewById(R.id.btnRestoreCall).performClick();
        Intent restore = shadowOf(activity).getNextStartedActivity();
        assertEquals(RestoreCallLogActivity.class.getName(), restore.getComponent().getClassName());
        RestoreCallLogActivity restoring = Hub.launch(restore, RestoreCallLogActivity.class);
        AlertDialog chooser = dialog();
        chooser.getListView().performItemClick(null, 0, 0);
        Hub.idle();
        restoring.findViewById(R.id.btnRestore).performClick();
        Hub.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(restoring).getResultCode());
        assertEquals(true, restoring.isFinishing());
        assertEquals(before.subList(1, 4), calls());

        shadowOf(activity).receiveResult(restore, Activity.RESULT_OK, null);
        Hub.idle();
        assertEquals(List.of("5550001", "5550002", "5550003"), names(list));
    }

    @Test
    public void checkedSmsAreBackedUpAndRestoredAndARowShowsItsMessage() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        Store store = Robolectric.setupContentProvider(Store.class, "sms");
        Robolectric.setupContentProvider(Store.class, ContactsContract.AUTHORITY); // no contacts
        for (int i = 1; i <= 4; i++) {
            long date = new GregorianCalendar(2020, Calendar.MARCH, 10 - i, 14, 30).getTimeInMillis();
            store.add("address", "555000" + i, "body", "text " + i, "type", i % 2 + 1, "date", date);
        }
        Uri sms = Uri.parse("content://sms/");
        List<String> before = rows(sms, "address", "body", "type", "date");
        Intent open = Hub.open("Call and SMS logs");
        LogCall_SmsActivity activity = Hub.launch(open, LogCall_SmsActivity.class);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        Hub.idle();
        View root = page(activity, LogSmsFragment.class);
        ListView list = (ListView) root.findViewById(R.id.lvLogSms);
        assertEquals(List.of("5550001", "5550002", "5550003", "5550004"), names(list));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AlertDialog shown = dialog();
        assertEquals("5550002", ((TextView) shown.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("text 2\n\n14:30 08/03/2020", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        shown.dismiss();

        list.getAdapter().getView(3, null, list).findViewById(R.id.checkbox_getcalllog).performClick();
        Hub.idle();
        root.findViewById(R.id.btnBackup).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Backup completed: 3 items", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        store.rows.clear();
        shadowOf(activity).clearNextStartedActivities(); // the backup offers the default role back
        root.findViewById(R.id.btnRestore).performClick();
        Intent restore = shadowOf(activity).getNextStartedActivity();
        assertEquals(RestoreSmsLogActivity.class.getName(), restore.getComponent().getClassName());
        RestoreSmsLogActivity restoring = Hub.launch(restore, RestoreSmsLogActivity.class);
        dialog().getListView().performItemClick(null, 0, 0);
        Hub.idle();
        restoring.findViewById(R.id.btnRestore).performClick();
        Hub.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(restoring).getResultCode());
        assertEquals(before.subList(1, 4), rows(sms, "address", "body", "type", "date"));

        shadowOf(activity).receiveResult(restore, Activity.RESULT_OK, null);
        Hub.idle();
        assertEquals(List.of("5550001", "5550002", "5550003"), names(list));
    }

    @Test
    public void aBackupWhoseFileCannotBeMadeSaysItFailed() throws Exception {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.setupContentProvider(Store.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Store.class, CallLog.AUTHORITY).add("number", "5550001", "type", 1, "date", 1000);
        Robolectric.setupContentProvider(Store.class, "sms").add("address", "5550001", "body", "hi", "type", 1, "date", 1000);
        // files stand where the backup folders would be made
        File folder = new File(Environment.getExternalStorageDirectory(), "GPCleaner");
        folder.mkdirs();
        new File(folder, "Call").createNewFile();
        new File(folder, "Sms").createNewFile();
        LogCall_SmsActivity activity = Hub.launch(Hub.open("Call and SMS logs"), LogCall_SmsActivity.class);
        for (View backup : List.<View>of(page(activity, LogCallFragment.class).findViewById(R.id.btnBackupCall),
                page(activity, LogSmsFragment.class).findViewById(R.id.btnBackup))) {
            backup.performClick();
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals("Backup failed", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        }
    }

    @Test
    public void onlyCallsAndSmsOlderThanTheSetDaysAreListed() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("call_log_over", 2).putInt("sms_log_over", 2).commit();
        Robolectric.setupContentProvider(Store.class, ContactsContract.AUTHORITY);
        Store calls = Robolectric.setupContentProvider(Store.class, CallLog.AUTHORITY);
        Store sms = Robolectric.setupContentProvider(Store.class, "sms");
        long now = System.currentTimeMillis();
        for (int days = 1; days <= 3; days += 2) {
            calls.add("number", days, "type", 1, "date", now - days * DAY);
            sms.add("address", days, "body", "x", "type", 1, "date", now - days * DAY);
        }
        LogCall_SmsActivity activity = Hub.launch(Hub.open("Call and SMS logs"), LogCall_SmsActivity.class);
        assertEquals(List.of("3"), names((ListView) page(activity, LogCallFragment.class).findViewById(R.id.lvLogCall)));
        assertEquals(List.of("3"), names((ListView) page(activity, LogSmsFragment.class).findViewById(R.id.lvLogSms)));
    }

    @Test
    public void withoutTheDefaultSmsRoleBackupAndRestoreAskForItAndHandItBack() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("org.messages");
        Robolectric.setupContentProvider(Store.class, ContactsContract.AUTHORITY);
        Store store = Robolectric.setupContentProvider(Store.class, "sms");
        store.add("address", "5550001", "body", "hi", "type", 1, "date", 1000);
        LogCall_SmsActivity activity = Hub.launch(Hub.open("Call and SMS logs").putExtra("index", 1), LogCall_SmsActivity.class);
        View root = page(activity, LogSmsFragment.class);

        root.findViewById(R.id.btnBackup).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, ask.getAction());
        assertEquals(activity.getPackageName(), ask.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(activity.getPackageName());
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Backup completed: 1 items", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, back.getAction());
        assertEquals("org.messages", back.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));

        ShadowTelephony.ShadowSms.setDefaultSmsPackage("org.messages");
        root.findViewById(R.id.btnRestore).performClick();
        ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, ask.getAction());
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        Hub.idle();
        assertEquals(RestoreSmsLogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An SMS store the app may not read, as without the SMS permission. */
    public static class DeniedStore extends Store {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            throw new SecurityException("Permission Denial: reading sms");
        }
    }

    @Test
    public void unreadableSmsShowAnEmptyList() {
        Robolectric.setupContentProvider(DeniedStore.class, "sms");
        LogCall_SmsActivity activity = Hub.launch(Hub.open("Call and SMS logs"), LogCall_SmsActivity.class);
        View root = page(activity, LogSmsFragment.class);
        assertEquals(0, ((ListView) root.findViewById(R.id.lvLogSms)).getAdapter().getCount());
        assertEquals("0", ((TextView) root.findViewById(R.id.tvTotalLog)).getText().toString());
    }

    @Test
    public void backupBeforeTheSmsHaveLoadedDoesNothing() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the load is still running
        LogCall_SmsActivity activity = Hub.launch(Hub.open("Call and SMS logs").putExtra("index", 1), LogCall_SmsActivity.class);
        page(activity, LogSmsFragment.class).findViewById(R.id.btnBackup).performClick();
        Hub.idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void restoreWithoutBackupsSaysSoAndRestoresNothing() {
        Robolectric.setupContentProvider(Store.class, CallLog.AUTHORITY);
        RestoreCallLogActivity calls = Hub.launch(new Intent(RuntimeEnvironment.getApplication(), RestoreCallLogActivity.class),
                RestoreCallLogActivity.class);
        assertEquals("No data", ShadowToast.getTextOfLatestToast());
        calls.findViewById(R.id.btnRestore).performClick();
        Hub.idle();
        RestoreSmsLogActivity sms = Hub.launch(new Intent(RuntimeEnvironment.getApplication(), RestoreSmsLogActivity.class),
                RestoreSmsLogActivity.class);
        sms.findViewById(R.id.btnRestore).performClick();
        Hub.idle();
        assertEquals(false, calls.isFinishing() || sms.isFinishing());
        assertEquals(List.of(), calls());
    }
}
