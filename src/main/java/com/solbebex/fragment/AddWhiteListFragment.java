package com.solbebex.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbebex.cleaner.R;
import com.solbebex.minh.application.AppsListItem;
import com.solbebex.minh.application.GetListApp;
import com.solbebex.ui.WhiteListActivity;

import java.util.ArrayList;

/**
 * Lists the user apps; a tap appends the package and ";" to the white_list preference, reloads
 * WhiteListActivity and goes back to its list.
 */
public class AddWhiteListFragment extends Fragment {

    private ArrayList<AppsListItem> arrayApps;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_white_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        arrayApps = GetListApp.getAppUser(new ArrayList<AppsListItem>(), getActivity());
        listView.setAdapter(new ArrayAdapter<AppsListItem>(getActivity(), R.layout.list_item_app_whitelist, arrayApps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_app_whitelist, parent, false);
                AppsListItem item = getItem(position);
                ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(item.getApplicationIcon());
                ((TextView) convertView.findViewById(R.id.app_name)).setText(item.getApplicationName());
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String whitelist = sharedPreferences.getString("white_list", "");
                String packageName = arrayApps.get(position).getPackageName() + ";";
                if (!(";" + whitelist).contains(";" + packageName))
                    sharedPreferences.edit().putString("white_list", whitelist + packageName).commit();
                WhiteListActivity activity = (WhiteListActivity) getActivity();
                activity.reLoad();
                activity.onBackPressed();
            }
        });
        return view;
    }
}
