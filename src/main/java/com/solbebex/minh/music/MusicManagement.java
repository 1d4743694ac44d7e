/*
 * Lists music files from GetListFile.getListMusic with a per-item checked state and a running
 * total of their sizes. The menu item alternates between checking every item and clearing every
 * check. The floating button deletes the checked files and rebuilds the list from whatever
 * remains. After a delete it reports the new size and count in a local "changeMusic" broadcast.
 * Each local "CountDelete" broadcast re-reads how many items are checked, then enables the button
 * with a delete handler or greys it out.
 */
package com.solbebex.minh.music;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.solbebex.cleaner.R;
import com.solbebex.minh.support.GetListFile;
import com.solbebex.minh.support.StorageUtil;
import com.solbebex.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class MusicManagement extends AppCompatActivity {

    /**
     * musics is the current list; songs is rebuilt on each delete and then replaces musics.
     */
    ArrayList<MusicListItem> musics, songs;
    ListMusicAdapter adapter;
    ListView listView;
    Toolbar toolbar;
    TextView check;
    /**
     * Sum of every item's size at start; it is reduced only for files that were actually deleted.
     */
    long size = 0;
    /**
     * flagCheck counts presses of the select-all menu item, and its parity picks the action.
     * checkDelete is the number of items checked when the screen opens.
     */
    int flagCheck = 0, checkDelete;
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_management);

        if (Utils.isLollipop()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_music));
        }

        listView = (ListView) findViewById(R.id.listView);
        musics = GetListFile.getListMusic(this);
        adapter = new ListMusicAdapter(this, R.layout.music_row, musics);
        listView.setAdapter(adapter);

        // An int-to-long sum, so a large list cannot overflow the total.
        for (int i = 0; i < musics.size(); i++) {
            size += musics.get(i).getmSize();
        }

        // Items from the constructor start unchecked, so this is normally 0 and the button starts
        // grey and disabled. No click listener is set here; one is attached only by select-all or
        // by the receiver.
        checkDelete = 0;
        for (int i = 0; i < musics.size(); i++) {
            if (musics.get(i).ismCheck()) {
                checkDelete++;
            }
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);

        if (checkDelete == 0) {
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF8F8C8C")));
            fab.setEnabled(false);

        }
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Âm nhạc");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes when no item is checked (CountCheckMusic counts the unchecked ones),
                // including an empty list; otherwise it clears all checks and stays.
                if (GetListFile.CountCheckMusic(musics) == musics.size()) {
                    finish();
                } else {

                    for (int i = 0; i < musics.size(); i++) {
                        musics.get(i).setmCheck(false);
                        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff8f8c8c")));
                        fab.setEnabled(false);

                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("CountDelete");
        broadcastManager.registerReceiver(receiver, intentFilter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Looks up the menu item's view by the same id to change its label and colour.
        check = (TextView) findViewById(R.id.action_settings);
        if (id == R.id.action_settings) {

            // First press makes 1 (odd) and checks everything; the second makes 2 (even) and
            // clears. Parity counts presses, not the current selection.
            flagCheck++;
            if (flagCheck % 2 != 0) {

                for (int i = 0; i < musics.size(); i++) {
                    musics.get(i).setmCheck(true);
                }

                adapter.notifyDataSetChanged();
                check.setText("Bỏ chọn tất cả");
                check.setTextColor(Color.parseColor("#FF670079"));
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.toolbar_music)));
                fab.setEnabled(true);
                // Replaces any earlier delete handler on the button with this one.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Deleted files are dropped from the list; unchecked items are copied into
                        // songs, which becomes the new list, with any file that failed to delete.
                        songs = new ArrayList<>();
                        for (int i = 0; i < musics.size(); i++) {
                            if (musics.get(i).ismCheck()) {

                                String musicPath = musics.get(i).getmPath();

                                File f = new File(musicPath);
                                boolean deleted = f.delete();
                                // Size drops only for files actually removed; a file that fails to
                                // delete stays listed, still checked, and counted.
                                if (deleted) {
                                    Uri uri = Uri.fromFile((new File(musics.get(i).getmPath())));
                                    // Asks the media scanner to rescan the deleted path so its
                                    // media-store entry is updated.
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                    size -= musics.get(i).getmSize();
                                } else {
                                    songs.add(musics.get(i));
                                }

                            } else {

                                // An unchecked item is kept as a fresh copy, so it enters the new
                                // list unchecked.
                                songs.add(new MusicListItem(musics.get(i).getmName(),
                                        musics.get(i).getmDuration(), musics.get(i).getmArtist(),
                                        musics.get(i).getmSize(), musics.get(i).getmPath()));
                                adapter = new ListMusicAdapter(MusicManagement.this, R.layout.music_row, songs);
                                listView.setAdapter(adapter);

                            }

                        }
                        // show the remaining songs even when every song was deleted
                        adapter = new ListMusicAdapter(MusicManagement.this, R.layout.music_row, songs);
                        listView.setAdapter(adapter);

                        // From here on, check counts, select-all and the next delete all work on
                        // the survivors only.
                        musics = songs;
                        // Extras are strings: the converted remaining size and the remaining
                        // count; for example, 5 items with 2 deleted sends "3".
                        Intent intent = new Intent("changeMusic");
                        intent.putExtra("sizeMusic", StorageUtil.convertStorage(size));
                        intent.putExtra("countMusic", "" + musics.size());
                        LocalBroadcastManager.getInstance(MusicManagement.this).sendBroadcast(intent);

                    }
                });


                return true;

            } else {
                // Even press: clear every check, grey and disable the button, and restore the
                // "select all" label.
                for (int i = 0; i < musics.size(); i++) {
                    musics.get(i).setmCheck(false);
                }

                adapter.notifyDataSetChanged();
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF8F8C8C")));
                fab.setEnabled(false);
                check.setText("Chọn tất cả");
                check.setTextColor(Color.parseColor("#ffffff"));
                return true;
            }

        }
        // Any other menu item is left to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * On each "CountDelete", a checked count of 0 disables the button. Otherwise the button is
     * enabled and its handler is reset to the same delete routine as the menu path.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (checkDelete(musics) == 0) {
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff8f8c8c")));
                fab.setEnabled(false);
            } else {
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.toolbar_music)));
                fab.setEnabled(true);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        songs = new ArrayList<>();
                        for (int i = 0; i < musics.size(); i++) {
                            if (musics.get(i).ismCheck()) {
                                File f = new File(musics.get(i).getmPath());
                                boolean deleted = f.delete();
                                if (deleted) {
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile((new File(musics.get(i).getmPath())))));
                                    // Same rule as the menu handler: only files that were actually
                                    // removed lower the total.
                                    size -= musics.get(i).getmSize();
                                } else {
                                    songs.add(musics.get(i));
                                }

                            } else {
                                songs.add(new MusicListItem(musics.get(i).getmName(),
                                        musics.get(i).getmDuration(), musics.get(i).getmArtist(),
                                        musics.get(i).getmSize(), musics.get(i).getmPath()));
                                adapter = new ListMusicAdapter(MusicManagement.this, R.layout.music_row, songs);
                                listView.setAdapter(adapter);
                            }

                        }
                        // show the remaining songs even when every song was deleted
                        adapter = new ListMusicAdapter(MusicManagement.this, R.layout.music_row, songs);
                        listView.setAdapter(adapter);

                        // The list is swapped the same way here, so the two delete paths leave
                        // identical state.
                        musics = songs;
                        Intent intent = new Intent("changeMusic");
                        intent.putExtra("sizeMusic", StorageUtil.convertStorage(size));
                        intent.putExtra("countMusic", ""+musics.size());
                        LocalBroadcastManager.getInstance(MusicManagement.this).sendBroadcast(intent);

                    }
                });
            }
        }
    };

    /**
     * Counts items with mCheck set; for three items with one checked it returns 1, and an empty
     * list gives 0.
     */
    public int checkDelete(ArrayList<MusicListItem> music) {
        int count = 0;
        for (int i = 0; i < music.size(); i++) {
            if (music.get(i).ismCheck())
                count++;
        }
        return count;
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in onCreate, so no broadcast reaches a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Leaves when no item is checked (or the list is empty); otherwise the press just clears
        // the selection.
        if (GetListFile.CountCheckMusic(musics) == musics.size()) {
            super.onBackPressed();
        } else {

            // The button is greyed and disabled inside the loop, so an empty list would skip that
            // step; this branch is reached only when some item is checked.
            for (int i = 0; i < musics.size(); i++) {
                musics.get(i).setmCheck(false);
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff8f8c8c")));
                fab.setEnabled(false);

            }
            adapter.notifyDataSetChanged();
        }
    }
}
