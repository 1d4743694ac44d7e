/*
 * Restores SMS messages from XML backups in the GPCleaner/Sms folder of external storage,
 * following the same flow as the call-log screen and using its layout. When the folder holds
 * files, onCreate opens a chooser; the picked file is parsed by XMLUtils.readSmsXml into MySMS
 * rows shown through ListSmsLogPhoneAdapter. Tapping a row opens a dialog with its number, body
 * and date. The adapter reports check changes to the handler, the restore button captures the
 * checked rows, and RestoreData writes each one through SmsUtil.restoreSms off the UI thread
 * before finishing with RESULT_OK.
 */
package com.solbebex.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solbebex.adapter.ListSmsLogPhoneAdapter;
import com.solbebex.cleaner.R;
import com.solbebex.model.MySMS;
import com.solbebex.utils.DateUtil;
import com.solbebex.utils.SmsUtil;
import com.solbebex.utils.StorageUtil;
import com.solbebex.utils.XMLUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RestoreSmsLogActivity extends AppCompatActivity implements View.OnClickListener {
    private ListView lvLogCall;
    private Button btnRestore;
    private List<MySMS> logDetailsList;
    private ListSmsLogPhoneAdapter adapterLogSms;
    private List<String> fileName;
    private List<MySMS> listChoiced;
    private int countChoied;
    private ProgressDialog progressDialog;
    /**
     * Bound to the creating thread's looper. Only what 1 recounts the checked rows and updates the
     * button label; any other value, including 2, changes nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                getRowChoiced();
                btnRestore.setText(getString(R.string.restore) + countChoied);
            } else if (msg.what == 2) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_call_log);
        lvLogCall = (ListView) findViewById(R.id.lvLogCall);
        btnRestore = (Button) findViewById(R.id.btnRestore);
        btnRestore.setOnClickListener(this);
        String pathSD = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/GPCleaner/Sms/";
        List<File> files = StorageUtil.getListFile(pathSD);
        // The chooser, progress dialog and row-click listener are set up only when the folder has
        // at least one file. Otherwise a toast is shown, and the button does nothing because
        // adapterLogSms remains null.
        if (files.size() >= 1) {
            fileName = new ArrayList<>();
            for (File fi : files) {
                fileName.add(fi.getName());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fileName);

            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The index which follows fileName's order, since the chooser's adapter lists
                    // that same list.
                    String fileStr = Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/GPCleaner/Sms/" + fileName.get(which);
                    logDetailsList = XMLUtils.readSmsXml(fileStr);
                    adapterLogSms = new ListSmsLogPhoneAdapter(RestoreSmsLogActivity.this, logDetailsList, handler);
                    lvLogCall.setAdapter(adapterLogSms);
                    // The label shows the file's total entry count until a handler message
                    // replaces it with the checked count.
                    btnRestore.setText(getString(R.string.restore) + logDetailsList.size());
                }
              });
            builder.show();
            progressDialog=new ProgressDialog(this);
            lvLogCall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i from the list view is used directly as the adapter index, and
                    // DateUtil.getDetailDate formats the date shown beneath the message body.
                    Toast.makeText(RestoreSmsLogActivity.this, adapterLogSms.getItem(i).sNumber, Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(RestoreSmsLogActivity.this);
                    builder.setTitle(adapterLogSms.getItem(i).sNumber);
                    builder.setMessage(adapterLogSms.getItem(i).sBody + "\n\n"
                            + DateUtil.getDetailDate(adapterLogSms.getItem(i).sDate));
                    builder.setPositiveButton("OK", null);
                    builder.show();
                }
            });
        } else {
            Toast.makeText(RestoreSmsLogActivity.this,
                    getString(R.string.no_data), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Performs the same recount the handler triggers: listChoiced and countChoied are reset and
     * refilled from rows whose isCheck is set. For example, 2 checked rows out of 10 give a
     * two-item list and a count of 2.
     */
    public void getRowChoiced() {
        listChoiced = new ArrayList<>();
        countChoied = 0;
        for (int i = 0; i < adapterLogSms.getCount(); i++) {
            if (adapterLogSms.getItem(i).isCheck) {
                listChoiced.add(adapterLogSms.getItem(i));
                countChoied++;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int
            resultCode, Intent data) {
        // Only delegates to the superclass; this screen acts on no results.
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRestore:
                // nothing to restore until a backup file has been chosen
                if (adapterLogSms != null) {
                    getRowChoiced();
                    // An adapter with zero rows or no checked rows still starts the task, which
                    // then closes the screen at once with RESULT_OK.
                    new RestoreData().execute();
                }
                break;
        }
    }

    class RestoreData extends AsyncTask<Void,Integer,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Each message is restored in listChoiced order and its zero-based index published, so
            // the progress text ends at the selection size minus one.
            for(int i=0;i<listChoiced.size();i++){
                SmsUtil.restoreSms(RestoreSmsLogActivity.this,listChoiced.get(i));
                publishProgress(i);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.setMessage(getString(R.string.process_restore_dialog)+" "+values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Reports RESULT_OK and closes once every selected message has been handled.
            RestoreSmsLogActivity.this.setResult(RESULT_OK);
            RestoreSmsLogActivity.this.finish();
        }
    }
}
