/*
 * Shows the device's SMS messages in a list and lets the user back up the checked messages to XML
 * or open a restore screen. Both actions need this app to be the default SMS app. When it is not,
 * the fragment asks the system to switch and continues in onActivityResult on success. After a
 * backup or restore it hands the default role back, through the handler, to the package remembered
 * in onCreate. LoadLogSms fills the shared logDetailsList and adapterLogSms fields, which
 * getRowChoiced, the click handlers and BackupData then read.
 */
package com.solbebex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbebex.adapter.ListSmsLogPhoneAdapter;
import com.solbebex.cleaner.R;
import com.solbebex.model.MySMS;
import com.solbebex.ui.RestoreSmsLogActivity;
import com.solbebex.utils.AlertDialogUtil;
import com.solbebex.utils.DateUtil;
import com.solbebex.utils.SmsUtil;
import com.solbebex.utils.Values;
import com.solbebex.utils.XMLUtils;

import java.util.ArrayList;
import java.util.List;

public class LogSmsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "GetLogCallsActivity";
    private Button btnBackup, btnRestore;
    private static final int PICKFILE_REQUEST_CODE = 154;
    private ListView lvLogSms;
    private TextView tvTotalLog;
    private List<MySMS> logDetailsList;
    private ListSmsLogPhoneAdapter adapterLogSms;
    private SharedPreferences sharedPreferences;
    /**
     * Default SMS package captured in onCreate. It stays null when this app was already the
     * default or the device is below KitKat. Handler messages 2 and 3 ask the system to switch
     * back to it.
     */
    private String packageNameSmsDefault;
    private ProgressDialog progressDialogBackup;
    /**
     * Number of rows in listChoiced, set only by getRowChoiced.
     */
    private int countChoied;
    /**
     * Snapshot of checked rows taken by getRowChoiced. BackupData writes exactly this list, so it
     * must be rebuilt before each backup starts.
     */
    private List<MySMS> listChoiced;
    ActionBar mActionBar;
    List<String> numbers, names;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Telephony.Sms.getDefaultSmsPackage exists only from KitKat, hence the gate. Recording
        // the current default before any switch is what lets the role be returned after a backup
        // or restore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!SmsUtil.isDefaultSmsApp(getActivity())) {
                packageNameSmsDefault = Telephony.Sms.getDefaultSmsPackage(getActivity());
            }
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.layout_sms_log, container, false);
        btnBackup = (Button) rootView.findViewById(R.id.btnBackup);
        btnRestore = (Button) rootView.findViewById(R.id.btnRestore);
        lvLogSms = (ListView) rootView.findViewById(R.id.lvLogSms);
        tvTotalLog = (TextView) rootView.findViewById(R.id.tvTotalLog);
        progressDialogBackup = new ProgressDialog(getActivity());


        btnBackup.setOnClickListener(this);
        btnRestore.setOnClickListener(this);

        // Loading starts here, so the list and total fill in once the query finishes; until then
        // adapterLogSms is null.
        new LoadLogSms().execute();

        lvLogSms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Rows are read back from the adapter by position. The dialog shows the body, a
                // blank line, then the date formatted by DateUtil.getDetailDate.
                Toast.makeText(getActivity(), adapterLogSms.getItem(i).sNumber, Toast.LENGTH_SHORT).show

                        ();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(adapterLogSms.getItem(i).sNumber);
                builder.setMessage(adapterLogSms.getItem(i).sBody + "\n\n" + DateUtil
                        .getDetailDate(adapterLogSms.getItem(i).sDate));
                builder.setPositiveButton("OK", null);
                builder.show();
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRestore:
                // Restore proceeds only when this app is the default SMS app. Otherwise the system
                // change-default prompt is shown, and onActivityResult opens RestoreSmsLogActivity
                // when the user accepts.
                if (SmsUtil.isDefaultSmsApp(getActivity())) {
                    Intent intent = new Intent(getActivity(), RestoreSmsLogActivity.class);
                    startActivityForResult(intent, Values.REQUSET_CODE_RESTORE_SMS_LOG);
                } else {
                    String packageName = getActivity().getPackageName();
                    Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                    intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
                    startActivityForResult(intent, Values.REQUSET_CODE_CHANGE_SMS_DEFAULT_RESTORE);
                }

                break;
            case R.id.btnBackup:
                // Backup does nothing below KitKat. As default app, the checked rows are captured
                // before the confirmation dialog, so rows checked afterwards are not included. The
                // write starts only on the dialog's positive button.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (SmsUtil.isDefaultSmsApp(getActivity())) {
                        // Nothing to back up until the list has loaded.
                        if (adapterLogSms == null) break;
                        getRowChoiced();
                        AlertDialogUtil.createSimple(getActivity(), getString(R.string.title_backup), getString
                                (R.string.description_backup), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new BackupData().execute();
                            }
                        }, null);
                    } else {
                        // After the user accepts the switch, onActivityResult under
                        // REQUSET_CODE_CHANGE_SMS_DEFAULT repeats the capture and the
                        // confirmation.
                        String packageName = getActivity().getPackageName();
                        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
                        startActivityForResult(intent, Values.REQUSET_CODE_CHANGE_SMS_DEFAULT);
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * Rebuilds listChoiced and countChoied from the isCheck flags; with nothing checked both are
     * empty and zero.
     */
    public void getRowChoiced() {
        listChoiced = new ArrayList<>();
        countChoied = 0;
        // Example: five rows with rows 1 and 3 checked leave listChoiced holding those two items
        // in list order and countChoied at 2.
        for (int i = 0; i < adapterLogSms.getCount(); i++) {
            if (adapterLogSms.getItem(i).isCheck) {
                listChoiced.add(adapterLogSms.getItem(i));
                countChoied++;
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked file's name is the text after the last slash, looked up under GPCleaner/Sms
        // on external storage. A result ending in /files/backup.xml therefore reads
        // GPCleaner/Sms/backup.xml under the external storage directory.
        if (requestCode == PICKFILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Toast.makeText(getActivity(), data.getDataString(), Toast.LENGTH_SHORT).show();
            String linkFile = data.getDataString();
            String filename = linkFile.substring(linkFile.lastIndexOf("/") + 1);
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GPCleaner/Sms/" +
                    filename;
            XMLUtils.readXml(path);
        }
        // Reached after the user makes this app the default SMS app for a backup. The checked rows
        // are snapshotted again and the same confirmation dialog is shown.
        if (requestCode == Values.REQUSET_CODE_CHANGE_SMS_DEFAULT && resultCode == Activity.RESULT_OK) {
            getRowChoiced();
            AlertDialogUtil.createSimple(getActivity(), getString(R.string.title_backup), getString(R.string
                    .description_backup), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new BackupData().execute();
                }
            }, null);
        }

        // set as default sms app
        if (requestCode == Values.REQUSET_CODE_CHANGE_SMS_DEFAULT_RESTORE && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getActivity(), RestoreSmsLogActivity.class);
            startActivityForResult(intent, Values.REQUSET_CODE_RESTORE_SMS_LOG);
        }

        // A completed restore reloads the list and returns the default role through message 3.
        if (requestCode == Values.REQUSET_CODE_RESTORE_SMS_LOG && resultCode == Activity.RESULT_OK) {
            handler.sendEmptyMessage(3);
        }


    }

    /**
     * This handler is passed to the adapter built in LoadLogSms and is also used by BackupData.
     * Message 1 recounts checked rows into the backup button label and total text. Messages 2 and
     * 3 reload the list and ask the system to make packageNameSmsDefault the default SMS app
     * again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                getRowChoiced();
                // Example: with three rows checked, the button reads the backup string followed by
                // 3. tvTotalLog then shows 3, replacing the message total set on load.
                btnBackup.setText(getString(R.string.backup) + countChoied);
                tvTotalLog.setText("" + countChoied);
            } else if (msg.what == 2) {
                new LoadLogSms().execute();
                Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageNameSmsDefault);
                startActivity(intent);
            } else if (msg.what == 3) {
                new LoadLogSms().execute();
                Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageNameSmsDefault);
                startActivity(intent);
            }

        }
    };

    /**
     * Queries messages and builds the adapter off the main thread; only onPostExecute touches
     * views. Each run replaces logDetailsList and adapterLogSms, so check flags from the previous
     * list are dropped.
     */
    class LoadLogSms extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The limit comes from the sms_log_over preference, with -1 passed when it was
                // never stored.
                logDetailsList = SmsUtil.getAllSms(getActivity(), sharedPreferences.getInt("sms_log_over", -1));
            } catch (Exception ex) {
                // getAllSms throws when the provider fails or reading is denied: the list is then empty.
                logDetailsList = new ArrayList<>();
            }
            adapterLogSms = new ListSmsLogPhoneAdapter(getActivity(), logDetailsList, handler);
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            lvLogSms.setAdapter(adapterLogSms);
            // After a load, tvTotalLog holds the number of messages; message 1 later changes it to
            // the checked count.
            tvTotalLog.setText("" + adapterLogSms.getCount());
        }
    }

    /**
     * Writes listChoiced to XML; the Integer result is the count shown in the completion dialog,
     * or null when the file could not be written.
     */
    public class BackupData extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created once in onCreateView and reused by every backup.
            progressDialogBackup.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                return XMLUtils.writeSmsXml(listChoiced);
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Appends the first progress value to the process_backup_dialog text.
            progressDialogBackup.setMessage(getString(R.string.process_backup_dialog) + " " + values[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Message 2 is sent whether or not the write succeeded, so the list reloads and the
            // switch back of the default app is requested either way. The result dialog shows the
            // failure string for null, or backup_completed formatted with the count, for example
            // 12.
            progressDialogBackup.dismiss();
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(integer == null ? getString(R.string.backup_failed) : String.format(getString(R.string.backup_completed), integer));
            builder.setPositiveButton("OK", null);
            builder.show();
        }
    }


}
