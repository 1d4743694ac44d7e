package com.solbebex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solbebex.adapter.ListCallLogPhoneAdapter;
import com.solbebex.cleaner.R;
import com.solbebex.model.CallLogPhoneDetail;
import com.solbebex.ui.RestoreCallLogActivity;
import com.solbebex.utils.AlertDialogUtil;
import com.solbebex.utils.LogCallUtil;
import com.solbebex.utils.Values;
import com.solbebex.utils.XMLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the call log with a checkbox per row and backs up the checked rows into GPCleaner/Call or
 * restores a backup through RestoreCallLogActivity; the call-log twin of LogSmsFragment, which
 * needs no default-app switch.
 */
public class LogCallFragment extends Fragment implements View.OnClickListener {

    private Button btnBackup, btnRestore;
    private ListView lvLogCall;
    private TextView tvTotalLog;
    private List<CallLogPhoneDetail> logDetailsList;
    private ListCallLogPhoneAdapter adapterLogCall;
    private SharedPreferences sharedPreferences;
    private ProgressDialog progressDialogBackup;
    private int countChoied;
    private List<CallLogPhoneDetail> listChoiced;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_call_log, container, false);
        btnBackup = (Button) rootView.findViewById(R.id.btnBackupCall);
        btnRestore = (Button) rootView.findViewById(R.id.btnRestoreCall);
        lvLogCall = (ListView) rootView.findViewById(R.id.lvLogCall);
        tvTotalLog = (TextView) rootView.findViewById(R.id.tvTotalLogCall);
        progressDialogBackup = new ProgressDialog(getActivity());

        btnBackup.setOnClickListener(this);
        btnRestore.setOnClickListener(this);

        new LoadLogCall().execute();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRestoreCall:
                Intent intent = new Intent(getActivity(), RestoreCallLogActivity.class);
                startActivityForResult(intent, Values.REQUSET_CODE_RESTORE_CALL_LOG);
                break;
            case R.id.btnBackupCall:
                // The checked rows are captured when the dialog is built, as in LogSmsFragment.
                getRowChoiced();
                AlertDialogUtil.createSimple(getActivity(), getString(R.string.title_backup), getString
                        (R.string.description_backup), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new BackupData().execute();
                    }
                }, null);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds listChoiced and countChoied from the isCheck flags.
     */
    public void getRowChoiced() {
        listChoiced = new ArrayList<>();
        countChoied = 0;
        for (int i = 0; i < adapterLogCall.getCount(); i++) {
            if (adapterLogCall.getItem(i).isCheck) {
                listChoiced.add(adapterLogCall.getItem(i));
                countChoied++;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RestoreCallLogActivity answers RESULT_OK once its inserts are done: reload the list.
        if (requestCode == Values.REQUSET_CODE_RESTORE_CALL_LOG && resultCode == Activity.RESULT_OK) {
            new LoadLogCall().execute();
        }
    }

    /**
     * Message 1 comes from the adapter when a checkbox changes, and updates the backup label and
     * selected count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                getRowChoiced();
                btnBackup.setText(getString(R.string.backup) + countChoied);
                tvTotalLog.setText("" + countChoied);
            }
        }
    };

    class LoadLogCall extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The unset default of -1 days takes every call up to now.
                logDetailsList = LogCallUtil.getLog(getActivity(), sharedPreferences.getInt(Values
                        .TIME_CALL_LOG_OVER, -1));
            } catch (Exception ex) {
                // getLog throws when the provider gives no cursor: the list is then empty.
                logDetailsList = new ArrayList<>();
            }
            adapterLogCall = new ListCallLogPhoneAdapter(getActivity(), logDetailsList, handler);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            lvLogCall.setAdapter(adapterLogCall);
            tvTotalLog.setText("" + adapterLogCall.getCount());
        }
    }

    /**
     * Writes listChoiced to XML; the Integer result is the count shown in the completion dialog,
     * or null when the file could not be written.
     */
    class BackupData extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogBackup.setMessage(getString(R.string.process_backup_dialog));
            progressDialogBackup.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                return XMLUtils.writeXml(listChoiced);
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            progressDialogBackup.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(integer == null ? getString(R.string.backup_failed) : String.format(getString(R.string.backup_completed), integer));
            builder.setPositiveButton("OK", null);
            builder.show();
        }
    }
}
