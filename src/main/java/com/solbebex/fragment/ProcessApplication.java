/*
 * Shows the entries returned by GetListApp.getProcesses in a ListView, loading them in
 * GetListAppUser behind a scanning progress dialog. onCreateView obtains the ActivityManager
 * before starting the task, because the background step and the ListProcessAdapter both use it.
 * Any activity result reloads the list, and the adapter receives this fragment.
 */
package com.solbebex.fragment;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solbebex.adapter.ListProcessAdapter;
import com.solbebex.cleaner.R;
import com.solbebex.model.AppsListItem;
import com.solbebex.utils.GetListApp;

import java.util.ArrayList;

public class ProcessApplication extends Fragment {

    private ListView listView;
    ListProcessAdapter adapter;
    ArrayList<AppsListItem> arrayApps;
    private ProgressDialog progressDialog;

    /**
     * Set in onCreateView from the activity's system service; it must be set before GetListAppUser
     * runs.
     */
    private ActivityManager mActivityManager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.application_management, container, false);
        mActivityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        listView = (ListView) view.findViewById(R.id.listView);

        GetListAppUser getListAppUser = new GetListAppUser();
        getListAppUser.execute();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GetListAppUser getListAppUser = new GetListAppUser();
        getListAppUser.execute();
    }

    class GetListAppUser extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh dialog replaces the field on each run; onPostExecute dismisses whichever
            // dialog the field holds at that time.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.scanning));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The activity is passed for both of the context-like parameters that getProcesses
            // takes.
            arrayApps = GetListApp.getProcesses(mActivityManager,getActivity(), getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                // Adapter construction errors are swallowed, leaving any previous adapter in
                // place. The progress dialog is still dismissed below.
                adapter = new ListProcessAdapter(getActivity(), R.layout.process_row, arrayApps, mActivityManager);
                adapter.setFragment(ProcessApplication.this);
                listView.setAdapter(adapter);
            } catch (Exception ex) {

            }

            progressDialog.dismiss();
        }
    }
}
