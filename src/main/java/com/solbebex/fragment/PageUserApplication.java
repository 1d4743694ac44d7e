/*
 * Shows the apps returned by GetListApp.getAppUser in a ListView, loading them in GetListAppUser
 * behind a scanning progress dialog. The adapter is given this fragment. Any activity result
 * delivered to the fragment, whatever its request code, reruns the same load so the list is
 * rebuilt from scratch.
 */
package com.solbebex.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solbebex.adapter.ListAppAdapter;
import com.solbebex.cleaner.R;
import com.solbebex.model.AppsListItem;
import com.solbebex.utils.GetListApp;

import java.util.ArrayList;

public class PageUserApplication extends Fragment {

    private ListView listView;
    ListAppAdapter adapter;
    /**
     * Null until the first load completes; each load replaces it.
     */
    ArrayList<AppsListItem> arrayApps;
    private ProgressDialog progressDialog;

    public PageUserApplication() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.application_management, container, false);
        listView = (ListView) view.findViewById(R.id.listView);

        GetListAppUser getListAppUser = new GetListAppUser();
        getListAppUser.execute();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request and result code, including a cancelled result.
        GetListAppUser getListAppUser = new GetListAppUser();
        getListAppUser.execute();
    }

    class GetListAppUser extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is created on each run and stored in the shared field, which
            // onPostExecute dismisses.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.scanning));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            arrayApps = GetListApp.getAppUser(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                // Errors while building the adapter are swallowed. The dialog is dismissed after
                // the try, so it closes even then.
                adapter = new ListAppAdapter(getActivity(), R.layout.app_row, arrayApps);
                adapter.setFragment(PageUserApplication.this);
                listView.setAdapter(adapter);
            } catch (Exception ex) {

            }

            progressDialog.dismiss();
        }
    }


}
