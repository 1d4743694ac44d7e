/*
 * Shows the apps returned by GetListApp.getAppSystem in a ListView. onCreateView inflates the
 * layout and starts GetListAppSystem, which loads the apps in the background and then wraps them
 * in a ListAppAdapter on the main thread.
 */
package com.solbebex.fragment;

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

public class PageSystemApplication extends Fragment {

    ListAppAdapter adapter;
    /**
     * Starts as an empty list, so if getAppSystem throws, the field keeps this value and an empty
     * adapter is shown.
     */
    ArrayList<AppsListItem> arrayApps = new ArrayList<AppsListItem>();
    private ListView list;

    public PageSystemApplication() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.application_management, container, false);
        list = (ListView) view.findViewById(R.id.listView);

        GetListAppSystem getListAppSystem = new GetListAppSystem();
        getListAppSystem.execute();

        return view;
    }


    class GetListAppSystem extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            try {
                arrayApps= GetListApp.getAppSystem(getActivity());
            }catch (Exception ex){

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // getActivity() is null once the fragment is detached, which can happen before the
            // background load ends; no adapter is set then. Failures while building or setting the
            // adapter are swallowed, leaving the list as it was.
            if (arrayApps!=null && getActivity()!=null){
                try {
                    adapter = new ListAppAdapter(getActivity(), R.layout.app_row, arrayApps);
                    if (adapter != null) {
                        list.setAdapter(adapter);
                        super.onPostExecute(aVoid);
                    }
                }catch (Exception ex){

                }
            }
        }
    }
}
