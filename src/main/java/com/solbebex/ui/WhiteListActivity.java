/*
 * Shows the apps listed in the semicolon-separated white_list preference and lets the user add
 * more through AddWhiteListFragment, which replaces the content view. The preference is read in
 * onCreate and again each time reLoad is called, and each read builds a new list and adapter. The
 * add button is hidden while the fragment is showing and restored on back.
 */
package com.solbebex.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.solbebex.adapter.AppsRecyclerAdapterWhiteList;
import com.solbebex.cleaner.R;
import com.solbebex.fragment.AddWhiteListFragment;
import com.solbebex.minh.application.AppsListItem;
import com.solbebex.minh.application.GetListApp;

import java.util.ArrayList;

public class WhiteListActivity extends AppCompatActivity {

    /**
     * Holds only entries that GetListApp.getAppInfo resolved; entries for which it returns null
     * are dropped.
     */
    private ArrayList<AppsListItem> appsListItems = new ArrayList<>();

    private FragmentManager fragmentManager;
    private RecyclerView rvWhiteList;
    private AppsRecyclerAdapterWhiteList adapter;
    private FloatingActionButton btnAdd;
    private SharedPreferences sharedPreferences;
    private Fragment addWhiteList;
    RelativeLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_white_list);
        rvWhiteList = (RecyclerView) findViewById(R.id.rvWhiteList);
        btnAdd = (FloatingActionButton) findViewById(R.id.btnAdd);
        content = (RelativeLayout) findViewById(R.id.content);
        addWhiteList = new AddWhiteListFragment();
        fragmentManager = getSupportFragmentManager();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(WhiteListActivity.this);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addToBackStack lets the back key pop the fragment and return to the list.
                fragmentManager.beginTransaction()
                        .replace(R.id.content, addWhiteList)
                        .addToBackStack("a")
                        .commit();
                btnAdd.setVisibility(View.GONE);
            }
        });
        // For example, a stored value of "a;b" splits into two entries, each looked up separately.
        String[] whitelistArray = sharedPreferences.getString("white_list", "").split(";");
        for (int i = 0; i < whitelistArray.length; i++) {
            AppsListItem appsListItem = GetListApp.getAppInfo(WhiteListActivity.this, whitelistArray[i]);
            if (appsListItem != null)
                appsListItems.add(appsListItem);
        }
        adapter = new AppsRecyclerAdapterWhiteList(appsListItems, null, WhiteListActivity.this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(WhiteListActivity.this);
        rvWhiteList.setLayoutManager(layoutManager);
        rvWhiteList.setAdapter(adapter);
    }

    /**
     * Re-reads the preference from scratch and replaces both the item list and the adapter, so
     * edits made since onCreate show up.
     */
    public void reLoad() {
        appsListItems = new ArrayList<>();
        String[] whitelistArray = sharedPreferences.getString("white_list", "").split(";");
        for (int i = 0; i < whitelistArray.length; i++) {
            AppsListItem appsListItem = GetListApp.getAppInfo(WhiteListActivity.this, whitelistArray[i]);
            if (appsListItem != null)
                appsListItems.add(appsListItem);
        }
        adapter = new AppsRecyclerAdapterWhiteList(appsListItems, null, WhiteListActivity.this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(WhiteListActivity.this);
        rvWhiteList.setLayoutManager(layoutManager);
        rvWhiteList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Shows the add button again after the click handler hid it; super then pops the fragment
        // or finishes the activity.
        if (btnAdd.getVisibility() == View.GONE)
            btnAdd.setVisibility(View.VISIBLE);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
