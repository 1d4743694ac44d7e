/*
 * Lists every document file found by GetListFile.getListText, lets the user select files and
 * deletes the selected ones. Selection changes come two ways: the menu action selects or clears
 * all items, and each row's check icon in ListTextAdapter broadcasts "CountDelete", which the
 * receiver uses to recount and enable or disable the delete button. Deleting walks texts, removes
 * checked files from storage, keeps unchecked ones in a new list that replaces texts, and
 * announces the new total size and count through a local "changeText" broadcast. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.solbebex.minh.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solbebex.cleaner.R;
import com.solbebex.minh.support.GetListFile;
import com.solbebex.minh.support.StorageUtil;
import com.solbebex.model.BroadcastReceiver;

import java.io.File;
import java.util.ArrayList;

public class TextManagement extends AppCompatActivity {

    ListView listView;
    /**
     * The current document list, shared with the adapter; the delete handlers replace it with the
     * list of remaining items.
     */
    ArrayList<TextListItem> texts;
    ArrayList<TextListItem> document;
    ListTextAdapter adapter;
    FloatingActionButton fab;
    TextView check;
    Toolbar toolbar;
    /**
     * Running byte total of texts, set from the sum in onCreate and lowered only when a file is
     * actually deleted.
     */
    long size = 0;
    /**
     * Number of checked items at start-up, used only to decide the delete button's initial state.
     */
    int checkDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.text_management);

        listView = (ListView) findViewById(R.id.listView);
        texts = GetListFile.getListText(this);
        adapter = new ListTextAdapter(this, R.layout.text_row_child, texts);
        listView.setAdapter(adapter);

        for (int i = 0; i < texts.size(); i++) {
            size += texts.get(i).getmSize();
        }

        checkDelete = 0;
        for (int i = 0; i < texts.size(); i++){
            if (texts.get(i).ismCheck()){
                checkDelete++;
            }
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // With nothing selected the delete button starts disabled with the disabled tint used
        // throughout this class; it has no click listener until select-all or the receiver
        // attaches one.
        if (checkDelete == 0) {
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF8F8C8C")));
            fab.setEnabled(false);
        }
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Document");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When GetListFile.CountCheckText(texts) equals the item count the screen closes;
                // otherwise every selection is cleared and the delete button disabled instead of
                // leaving.
                if (GetListFile.CountCheckText(texts) == texts.size()){
                    finish();
                }else{
                    for (int i = 0; i < texts.size(); i++){
                        texts.get(i).setmCheck(false);
                        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff8f8c8c")));
                        fab.setEnabled(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // This must run after fab and adapter exist, because the receiver touches both.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("CountDelete"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The label is looked up as a TextView with the menu item's id, so its text and colour can
        // switch with the select-all state.
        check = (TextView) findViewById(R.id.action_settings);
        boolean OK = false;

        // Toggles between selecting and deselecting all documents
        if (id == R.id.action_settings) {
            // While any document is unchecked (CountCheckText counts those) the tap checks all;
            // once all are checked it clears them.
            if (GetListFile.CountCheckText(texts) != 0) {
                for (int i = 0; i < texts.size(); i++) {
                    texts.get(i).setmCheck(true);
                }
                adapter.notifyDataSetChanged();
                check.setText("Bỏ chọn tất cả");
                check.setTextColor(Color.parseColor("#FF670079"));
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#1565c0")));
                fab.setEnabled(true);
                // The delete listener is attached only here and in the receiver, so the button has
                // no action until one of those paths enables it.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts a fresh list of remaining items; they are copied through the
                        // constructor, so the copies come back unchecked.
                        document = new ArrayList<TextListItem>();
                        for (int i = 0; i < texts.size(); i++) {
                            if (texts.get(i).ismCheck()) {
                                String fdelete = texts.get(i).getmPath();
                                File file = new File(fdelete);
                                boolean deleted = file.delete();
                                // Only a successful delete triggers the media scanner broadcast
                                // and lowers size; a checked file whose delete fails is still left
                                // out of the new list, while its size stays counted.
                                if (deleted) {
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(new File(texts.get(i).getmPath()))));
                                    size = size - texts.get(i).getmSize();
                                }
                            } else {
                                document.add(new TextListItem(texts.get(i).getmType(),
                                        texts.get(i).getmName(),texts.get(i).getmPath(), texts.get(i).getmSize()));
                                // The adapter is set again for each kept item, then once more
                                // after the loop with the final list.
                                adapter = new ListTextAdapter(TextManagement.this,
                                        R.layout.text_row_child, document);
                                listView.setAdapter(adapter);
                            }
                        }
                        // From here on texts points at the remaining items, so later toggles and
                        // selection counts see only them.
                        texts = document;
                        adapter = new ListTextAdapter(TextManagement.this, R.layout.text_row_child, document);
                        listView.setAdapter(adapter);
                        Intent intent = new Intent("changeText");
                        // Example: with size 5000 and one deleted 1200-byte file, sizeText carries
                        // convertStorage(3800) and countText the remaining item count as a string.
                        intent.putExtra("sizeText", StorageUtil.convertStorage(size));
                        intent.putExtra("countText", texts.size() + "");
                        LocalBroadcastManager.getInstance(TextManagement.this).sendBroadcast(intent);
                        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff8f8c8c")));
                        fab.setEnabled(false);
                    }
                });

                OK = true;
            } else {
                for (int i = 0; i < texts.size(); i++) {
                    texts.get(i).setmCheck(false);
                }
                adapter.notifyDataSetChanged();
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF8F8C8C")));
                fab.setEnabled(false);
                check.setText("Chọn tất cả");
                check.setTextColor(Color.parseColor("#ffffff"));
                OK = true;
            }
        }
        // Any other menu item falls through to the default handling.
        if (OK == false) {
            return super.onOptionsItemSelected(item);
        }
        return OK;
    }

    /**
     * Runs on each "CountDelete" broadcast from a row toggle: zero checked items disables the
     * button, while any checked item enables it and reattaches the same delete steps used by
     * select-all.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (checkDelete(texts) == 0){
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff8f8c8c")));
                fab.setEnabled(false);
            }else {
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#1565c0")));
                fab.setEnabled(true);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same steps as the select-all handler: delete checked files, keep
                        // unchecked copies, replace texts and broadcast the new totals.
                        document = new ArrayList<>();
                        for (int i = 0; i < texts.size(); i++) {
                            if (texts.get(i).ismCheck()) {
                                File file = new File(texts.get(i).getmPath());
                                boolean deleted = file.delete();
                                if (deleted) {
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(new File(texts.get(i).getmPath()))));
                                    size -= texts.get(i).getmSize();
                                }
                            } else {
                                document.add(new TextListItem(texts.get(i).getmType(),
                                        texts.get(i).getmName(),texts.get(i).getmPath(), texts.get(i).getmSize()));
                                adapter = new ListTextAdapter(TextManagement.this,
                                        R.layout.text_row_child, document);
                                listView.setAdapter(adapter);
                            }
                        }
                        texts = document;
                        adapter = new ListTextAdapter(TextManagement.this, R.layout.text_row_child, document);
                        listView.setAdapter(adapter);
                        Intent intent = new Intent("changeText");
                        intent.putExtra("sizeText", StorageUtil.convertStorage(size));
                        intent.putExtra("countText", texts.size() + "");
                        LocalBroadcastManager.getInstance(TextManagement.this).sendBroadcast(intent);
                        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff8f8c8c")));
                        fab.setEnabled(false);
                    }
                });
            }
        }
    };

    /**
     * Returns how many items in the given list have their check flag set; an empty list gives 0.
     */
    public int checkDelete(ArrayList<TextListItem> text){
        int count = 0;
        for (int i = 0; i < text.size(); i++){
            if (text.get(i).ismCheck()){
                count++;
            }
        }
        return count;
    }

    @Override
    public void onDestroy() {
        // Unregistered here to match the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // Mirrors the toolbar's up button: leaves only when CountCheckText matches the item count,
        // otherwise clears every selection and stays.
        if (GetListFile.CountCheckText(texts) == texts.size()){
            super.onBackPressed();
        }else {
            for (int i = 0; i < texts.size(); i++){
                texts.get(i).setmCheck(false);
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff8f8c8c")));
                fab.setEnabled(false);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
