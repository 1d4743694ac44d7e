/*
 * Shows the images from GetListFile.getImage in a grid through ImageAdapter and lets the user
 * delete the checked ones. Each tap in the adapter sends "FloatButton". The receiver here recounts
 * the checked items and greys out or enables the floating button. When enabled, the button asks
 * for confirmation and deletes the checked files. Freed bytes and the number of files deleted
 * build up over the activity's lifetime. Pressing back or the toolbar's up arrow sends them in a
 * "changeImage" broadcast. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.solbebex.minh.image;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.View;
import android.widget.GridView;

import com.solbebex.cleaner.R;
import com.solbebex.minh.support.GetListFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

public class ImageManagement extends AppCompatActivity {

    ArrayList<ImageItem> image;
    ImageAdapter adapter;
    GridView grid;
    FloatingActionButton fab;
    Toolbar toolbar;

    /**
     * Counted only once in onCreate. Later counts come from checkDelete(image).
     */
    int checkDelete = 0;
    // Size and number of the images deleted here, sent with "changeImage".
    long sizeDelete = 0;
    int countImage = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_management);

        image = GetListFile.getImage(this);

        grid = (GridView) findViewById(R.id.grid);
        adapter = new ImageAdapter(this, R.layout.image_management_row, image);
        grid.setAdapter(adapter);

        // Items start unchecked, so a fresh list gives 0 here and the button starts greyed and
        // disabled.
        for (int i = 0; i < image.size(); i++) {
            if (image.get(i).ismCheck()) {
                checkDelete++;
            }
        }
        fab = (FloatingActionButton) findViewById(R.id.fab);
        if (checkDelete == 0) {
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF8F8C8C")));
            fab.setEnabled(false);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Hình ảnh");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same totals as onBackPressed before finishing, so both ways out report
                // the deletions.
                Intent intent = new Intent("changeImage");
                intent.putExtra("sizeDelete", sizeDelete);
                intent.putExtra("countImage", countImage);
                LocalBroadcastManager.getInstance(ImageManagement.this).sendBroadcast(intent);
                finish();
            }
        });
        // Registered after fab has been looked up, since the receiver uses fab.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("FloatButton"));
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Recounts the checked items from the shared list on every broadcast, because the
            // broadcast itself carries no count.
            if (checkDelete(image) == 0) {
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff8f8c8c")));
                fab.setEnabled(false);
            } else {
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#1565c0")));
                fab.setEnabled(true);

                // A new click listener replaces the old one on each broadcast that finds a
                // selection. The dialog count is recomputed when the button is clicked.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ImageManagement.this);
                        builder.setMessage(getString(R.string.message_delete) + " " +
                                checkDelete(image)
                                + " hình ảnh?")
                                .setCancelable(false).setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Walks backwards so that removing index i does not shift the
                                // entries still to visit. For example, in a list of 3 with entries
                                // 0 and 2 checked, going down removes 2 and then 0. Going up would
                                // remove 0 and then read a shifted index.
                                for (int i = image.size() - 1; i >= 0; i--) {
                                    if (image.get(i).ismCheck()) {
                                        File imageDelete = new File(image.get(i).getmPathDelete());
                                        // The scan broadcast, the totals and the removal happen
                                        // only when delete returns true. A file that fails to
                                        // delete stays in the list and stays checked.
                                        boolean isSuccessful = imageDelete.delete();
                                        if (isSuccessful) {
                                            // Asks the media scanner to rescan the deleted path so
                                            // the system media index drops the file.
                                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(image.get(i).getmPathDelete()))));
                                            sizeDelete += image.get(i).getmSize();
                                            countImage++;
                                            // remove(Object) finds the entry by equals. ImageItem
                                            // does not override equals, so this removes the same
                                            // object read at index i.
                                            image.remove(image.get(i));
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                // The button is greyed and disabled after the loop. The next
                                // "FloatButton" broadcast re-enables it only if some item is still
                                // checked.
                                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff8f8c8c")));
                                fab.setEnabled(false);
                            }
                        }).setPositiveButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }
        }
    };

    /**
     * Counts the items whose check flag is set. An empty list gives 0.
     */
    public int checkDelete(ArrayList<ImageItem> image) {
        int count = 0;
        for (int i = 0; i < image.size(); i++) {
            if (image.get(i).ismCheck()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onBackPressed() {
        // Sent before super.onBackPressed finishes the activity, with totals that stay 0 if
        // nothing was deleted.
        Intent intent = new Intent("changeImage");
        intent.putExtra("sizeDelete", sizeDelete);
        intent.putExtra("countImage", countImage);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Registered once in onCreate, so it is removed once here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    // Orders images newest first
    public class ImageNameComparator implements Comparator<ImageItem> {
        @Override
        @SuppressLint("NewApi")
        public int compare(ImageItem left, ImageItem right) {
            // Arguments are swapped in Long.compare, which sorts in descending order. For example,
            // left=100 and right=200 returns a positive value, so left sorts after right.
            return Long.compare(right.getmDateAddLong(), left.getmDateAddLong());
        }
    }
}
