/*
 * Restores call-log entries from XML backups kept in the GPCleaner/Call folder of external
 * storage. onCreate lists that folder and, when it holds at least one file, opens a chooser.
 * Picking a file parses it with XMLUtils.readXml and shows the entries through
 * ListCallLogPhoneAdapter, which is given the handler so row changes can refresh the button's
 * count. Pressing the button copies the checked rows into listChoiced and starts RestoreData,
 * which inserts them one by one off the UI thread, then returns RESULT_OK and closes the screen.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solbebex.adapter.ListCallLogPhoneAdapter;
import com.solbebex.cleaner.R;
import com.solbebex.model.CallLogPhoneDetail;
import com.solbebex.utils.LogCallUtil;
import com.solbebex.utils.StorageUtil;
import com.solbebex.utils.Values;
import com.solbebex.utils.XMLUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RestoreCallLogActivity extends AppCompatActivity implements View.OnClickListener {
    private ListView lvLogCall;
    private Button btnRestore;
    private List<CallLogPhoneDetail> logDetailsList;
    private ListCallLogPhoneAdapter adapterLogCalls;
    private List<String> fileName;
    /**
     * Checked rows copied out of the adapter by getRowChoiced. RestoreData reads it on a worker
     * thread, so it is rebuilt on the UI thread just before the task starts.
     */
    private List<CallLogPhoneDetail> listChoiced;
    private int countChoied;
    private ProgressDialog progressDialog;
    /**
     * Built with the no-argument constructor on the thread creating the activity, so handleMessage
     * runs on that thread's looper. Every message, whatever its contents, recounts the checked
     * rows and relabels the button; for example, 3 checked rows give the restore text followed by
     * 3.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getRowChoiced();
            btnRestore.setText(getString(R.string.restore) + countChoied);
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
                + "/GPCleaner/Call/";
        List<File> files = StorageUtil.getListFile(pathSD);
        // The chooser and progress dialog are created only when at least one backup file exists;
        // otherwise a toast is shown and the list stays empty.
        if (files.size() >= 1) {
            fileName = new ArrayList<>();
            for (File fi : files) {
                fileName.add(fi.getName());
            }
            showDialogChoose();
            progressDialog=new ProgressDialog(this);
        } else {
            Toast.makeText(RestoreCallLogActivity.this,
                    getString(R.string.no_data), Toast.LENGTH_SHORT).show();
        }
    }

    public void showDialogChoose() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fileName);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The index which matches fileName's order because the dialog's adapter was
                    // built from that same list.
                    String fileStr = Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/GPCleaner/Call/" + fileName.get(which);
                    logDetailsList = XMLUtils.readXml(fileStr);
                    adapterLogCalls = new ListCallLogPhoneAdapter(
                            RestoreCallLogActivity.this, logDetailsList, handler);
                    lvLogCall.setAdapter(adapterLogCalls);
                    // Until the adapter posts to the handler, the label shows the total number of
                    // entries read from the file, not the checked count. If reading throws, the
                    // list and label keep their previous state.
                    btnRestore.setText(getString(R.string.restore) + logDetailsList.size());
                } catch (Exception e) {

                }
            }
        });
        builder.show();
    }

    /**
     * Rebuilds listChoiced and countChoied from scratch by walking every adapter row and keeping
     * those whose isCheck is set. With 5 rows where rows 1 and 4 are checked, listChoiced holds
     * those two in order and countChoied is 2. Requires adapterLogCalls to be set.
     */
    public void getRowChoiced() {
        listChoiced = new ArrayList<>();
        countChoied = 0;
        for (int i = 0; i < adapterLogCalls.getCount(); i++) {
            if (adapterLogCalls.getItem(i).isCheck) {
                listChoiced.add(adapterLogCalls.getItem(i));
                countChoied++;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int
            resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Values.PICKFILE_REQUEST_CODE && resultCode == RESULT_OK) {
            Toast.makeText(RestoreCallLogActivity.this,
                    data.getDataString(), Toast.LENGTH_SHORT).show();
            String datas = data.getDataString();
            // Handles only request code 154 with RESULT_OK and keeps the text after the last
            // slash. For example, a data string ending in /calls.xml gives calls.xml, which is
            // then looked up in the same backup folder the chooser uses.
            String fileName = datas.substring(datas.lastIndexOf("/") + 1);
            String fileStr = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/GPCleaner/Call/" + fileName;
            try {
                logDetailsList = XMLUtils.readXml(fileStr);
                adapterLogCalls = new ListCallLogPhoneAdapter(
                        RestoreCallLogActivity.this, logDetailsList, handler);
                lvLogCall.setAdapter(adapterLogCalls);
                Toast.makeText(RestoreCallLogActivity.this,
                        XMLUtils.readXml(fileStr).size() + " size",
                        Toast.LENGTH_SHORT).show();
                btnRestore.setText(getString(R.string.restore) + logDetailsList.size());
            } catch (Exception ex) {

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRestore:
                try {
                    // With a loaded, non-empty list, the checked rows are captured before the task
                    // starts; with no list or an empty one, the file chooser is shown again
                    // instead, or "no data" when there are no backup files.
                    if (adapterLogCalls != null && adapterLogCalls.getCount() > 0) {
                        getRowChoiced();
                        new RestoreData().execute();
                    } else if (fileName != null) {
                        showDialogChoose();
                    } else {
                        Toast.makeText(RestoreCallLogActivity.this,
                                getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {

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
            // Publishes the zero-based index after each insert, so the dialog reads 0 after the
            // first entry and n-1 after the last. An empty selection skips the loop, and the task
            // finishes at once.
            for(int i=0;i<listChoiced.size();i++){
                LogCallUtil.insertLog(RestoreCallLogActivity.this,
                        listChoiced.get(i));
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
            // Runs on the UI thread after all inserts and reports RESULT_OK to the caller even
            // when nothing was checked.
            RestoreCallLogActivity.this.setResult(RESULT_OK);
            RestoreCallLogActivity.this.finish();
        }
    }
}
