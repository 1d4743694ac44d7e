/*
 * Shows the device's videos in a grid, lets the user select some, and deletes the selected files.
 * onCreate starts LoadVideoAsync, which fills the videos list, builds the ListVideoAdapter and
 * sums the sizes; until it finishes, videos is null, and the navigation and menu handlers check
 * for that. Selections made in the adapter come back as "CountDelete" broadcasts, whose receiver
 * enables the delete button and installs its delete listener; select-all does the same directly.
 * After each delete run, the remaining total size and the count go out as a local "changeVideo"
 * broadcast.
 */
package com.solbebex.minh.video;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.GridView;
import android.widget.TextView;

import com.solbebex.cleaner.R;
import com.solbebex.minh.support.GetListFile;
import com.solbebex.minh.support.StorageUtil;
import com.solbebex.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class VideoManagement extends AppCompatActivity {
    private ProgressDialog progressDialog;
    ArrayList<VideoListItem> videos;
    ListVideoAdapter adapter;
    GridView gridView;
    Toolbar toolbar;
    FloatingActionButton fab;
    TextView check;
    /**
     * Running total of getmSize over the listed videos. It is computed in onPostExecute, reduced
     * as each file is deleted, and reported in the "changeVideo" broadcast.
     */
    long size;
    /**
     * flagCheck counts taps on the select-all menu item, and its parity chooses between selecting
     * and clearing. checkDelete is the selection count taken once after loading.
     */
    int checkDelete = 0, flagCheck = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When Utils.isLollipop() holds, the status bar is colored. setStatusBarColor only takes
        // effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent status flag
        // cleared.
        if (Utils.isLollipop()) {
            //chỉnh màu thanh Status wrap content
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_video));
        }
        //tạo progressDialog
        progressDialog = new ProgressDialog(this);
        // set View layout Video Management
        setContentView(R.layout.video_management);
        //tải danh sách video ngầm
        new LoadVideoAsync().execute();
        // floatButton bắt sự kiện
        fab = findViewById(R.id.fab);
        // checkDelete is still 0 at this point, because onPostExecute runs on the main thread only
        // after onCreate returns. So the delete button always starts grey and disabled.
        if (checkDelete == 0) {
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF8F8C8C")));
            fab.setEnabled(false);
        }
        // Tool bar đặt
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves while the list is still loading, or when no video is selected
                // (CountCheckVideo counts the unselected ones); otherwise this tap clears every
                // selection and disables delete instead of leaving.
                if (videos == null || GetListFile.CountCheckVideo(videos) == videos.size()) {
                    finish();
                } else {
                    for (int i = 0; i < videos.size(); i++) {
                        videos.get(i).setmCheck(0);
                        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff8f8c8c")));
                        fab.setEnabled(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //đăng ký receiver cho sự kiện CountDelete
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("CountDelete"));
    }

    /**
     * Reacts to each cell tap in ListVideoAdapter. A selection count of zero greys out and
     * disables the button; otherwise the button is enabled and gets a fresh delete listener, which
     * replaces any earlier one.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (checkDelete(videos) == 0) {
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff8f8c8c")));
                fab.setEnabled(false);
            } else {
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.toolbar_video)));
                fab.setEnabled(true);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Walks from the end so that removing index i never shifts the items still
                        // to be visited. With [A selected, B, C selected], C goes at i=2, B is
                        // skipped at i=1, and A goes at i=0.
                        for (int i = videos.size() - 1; i >= 0; i--) {
                            if (videos.get(i).ismCheck() == 1) {
                                File video = new File(videos.get(i).getmPath());
                                // The thumbnail's file path comes from
                                // GetListFile.stringImageThumbnail applied to the stored "file:/"
                                // URL, and the result of deleting that file is ignored.
                                File hideFile = new File(GetListFile.stringImageThumbnail(videos.get(i).getmThumbnail()));
                                boolean isSuccessful = video.delete();
                                hideFile.delete();
                                // An item is removed once the video file is deleted, whether or
                                // not it had a thumbnail file to delete; otherwise it stays in the
                                // list, still selected, and size is unchanged.
                                if (isSuccessful) {
                                    // Media scanner requests for both deleted paths let the
                                    // system's media records catch up with files that are now
                                    // gone.
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videos.get(i).getmPath()))));
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(GetListFile.stringImageThumbnail(videos.get(i).getmThumbnail())))));
                                    // The size and path must be read before videos.remove(i),
                                    // because afterwards index i refers to the next item or lies
                                    // past the end.
                                    size -= videos.get(i).getmSize();
                                    videos.remove(i);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        //send remaining size and count of videos
                        Intent intent = new Intent("changeVideo");
                        // Sent once after the whole loop, so listeners get a single update with
                        // the final size and count, even when nothing was deleted.
                        intent.putExtra("sizeVideo", StorageUtil.convertStorage(size));
                        intent.putExtra("count", videos.size());
                        LocalBroadcastManager.getInstance(VideoManagement.this).sendBroadcast(intent);
                    }
                });
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu ; this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // đặt sự kiện bắt select all items in gridview
        int id = item.getItemId();
        // check is the view of the select-all menu item; its label and color flip with the
        // selection state.
        check = findViewById(R.id.action_settings);
        // The tap is ignored while loading, when videos is still null, and falls through to the
        // default handling.
        if (id == R.id.action_settings && videos != null) {
            flagCheck++;
            // Odd counts select everything and even counts clear it: the first tap sets flagCheck
            // to 1 and selects, and the second sets it to 2 and clears.
            if (flagCheck % 2 != 0) {
                for (int i = 0; i < videos.size(); i++) {
                    videos.get(i).setmCheck(1);
                }
                adapter.notifyDataSetChanged();
                check.setText("Bỏ chọn tất cả");
                check.setTextColor(Color.parseColor("#3F51B5"));
                // Select-all sends no "CountDelete" broadcast, so the button is enabled here
                // directly rather than through the receiver.
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.toolbar_video)));
                fab.setEnabled(true);
                // Same delete flow as the receiver's listener: walks backwards and removes an item
                // once its video file was deleted.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = videos.size() - 1; i >= 0; i--) {
                            if (videos.get(i).ismCheck() == 1) {
                                File video = new File(videos.get(i).getmPath());
                                File hideFile = new File(GetListFile.stringImageThumbnail(videos.get(i).getmThumbnail()));
                                boolean isSuccessful = video.delete();
                                hideFile.delete();
                                if (isSuccessful) {
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videos.get(i).getmPath()))));
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(GetListFile.stringImageThumbnail(videos.get(i).getmThumbnail())))));
                                    size -= videos.get(i).getmSize();
                                    videos.remove(i);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        //send remaining size and count of videos
                        Intent intent = new Intent("changeVideo");
                        intent.putExtra("sizeVideo", StorageUtil.convertStorage(size));
                        intent.putExtra("count", videos.size());
                        LocalBroadcastManager.getInstance(VideoManagement.this).sendBroadcast(intent);
                    }
                });
            } else {
                // Clearing also sets the button state directly. The listener set above stays in
                // place but cannot fire while the button is disabled.
                for (int i = 0; i < videos.size(); i++)
                    videos.get(i).setmCheck(0);
                adapter.notifyDataSetChanged();
                check.setText("Chọn tất cả");
                check.setTextColor(Color.parseColor("#ffffff"));
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF8F8C8C")));
                fab.setEnabled(false);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts the items whose flag is 1. An empty list gives 0, which the receiver treats as
     * nothing to delete.
     */
    public int checkDelete(ArrayList<VideoListItem> video) {
        int count = 0;
        for (int i = 0; i < video.size(); i++) {
            if (video.get(i).ismCheck() == 1) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar's up button: goes back while loading or when nothing is
        // selected, otherwise clears selections.
        if (videos == null || GetListFile.CountCheckVideo(videos) == videos.size()) {
            super.onBackPressed();
        } else {
            for (int i = 0; i < videos.size(); i++) {
                videos.get(i).setmCheck(0);
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff8f8c8c")));
                fab.setEnabled(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver stops touching this activity's
        // views once it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // The dialog can still be showing if the activity is destroyed before loading finishes.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Fetches the list and builds the adapter in doInBackground while the progress dialog is
     * shown. It then attaches the adapter and computes the totals in onPostExecute on the main
     * thread.
     */
    class LoadVideoAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // truyền vào gridView layout
            gridView = findViewById(R.id.gridView);
            //truyền mảng đã truy vấn được trong listVideo vào mảng videos và truyền qua ListVideoAdapter
            videos = GetListFile.getListVideo(VideoManagement.this);
            // The adapter wraps this same list object, so removals made later by the delete
            // listeners appear once notifyDataSetChanged is called.
            adapter = new ListVideoAdapter(VideoManagement.this, R.layout.video_row, videos);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            gridView.setAdapter(adapter);
            // tính tổng size của mảng video
            size = 0;
            for (int i = 0; i < videos.size(); i++) {
                size += videos.get(i).getmSize();
            }
            //Đếm quantity of checkbox
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).ismCheck() == 1) {
                    checkDelete++;
                }
            }
        }
    }

}
