/*
 * Fragment that shows the count and total size of images, loading the list off the main thread
 * behind a progress dialog that cannot be cancelled. onCreateView resets totalSize and starts
 * LoadImage. Its onPostExecute sums the image sizes, fills the labels and only then attaches the
 * tap handler that opens ImageManagement. Three local broadcast receivers then lower the shared
 * totalSize by a deleted size, so their results depend on the first sum already being done.
 */
package com.solbebex.minh.file;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbebex.cleaner.R;
import com.solbebex.minh.image.ImageItem;
import com.solbebex.minh.image.ImageManagement;
import com.solbebex.minh.support.GetListFile;
import com.solbebex.minh.support.StorageUtil;

import java.util.ArrayList;

public class ImagePage extends Fragment {
    TextView size, quantity, type;
    private ProgressDialog progressDialog;
    ArrayList<ImageItem> images;
    /**
     * totalSize is the running byte total: it is set by summing in onPostExecute and then reduced
     * by each receiver. deletedSize holds only the last deletion received.
     */
    long totalSize,deletedSize;
    private TextView imagefragment;
    String sizeImage;
    String stringSizeTail;
    int count;
    /**
     * Static, so every ImagePage instance shares it, and it is replaced each time a view is
     * created.
     */
    public static LoadImage loadImage;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.a_file_text, container, false);
        quantity = (TextView) view.findViewById(R.id.quantity);
        size = (TextView) view.findViewById(R.id.size);
        type = (TextView) view.findViewById(R.id.type);
        imagefragment = (TextView) view.findViewById(R.id.imagefragment);
        // Reset before the task runs because onPostExecute adds to this field rather than
        // assigning it; without the reset, a recreated view would add onto the old sum.
        totalSize = 0;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        loadImage = new LoadImage();
        // THREAD_POOL_EXECUTOR runs this load alongside other AsyncTasks instead of queueing it on
        // the serial default executor.
        loadImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(imageReceiver, new IntentFilter("changeImage"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(imageAlbumReceiver, new IntentFilter("changeImageAlbum"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(imageAlbumBackPressedReceiver, new IntentFilter("changeImageAlbumBackPressed"));
        return view;
    }

    class LoadImage extends AsyncTask<Void, Void, Void> {
        /**
         * Creates a fresh task only when one already exists. An AsyncTask instance can execute
         * only once, so loading again needs a new one.
         */
        public void init() {
            if (loadImage != null) {
                loadImage = new LoadImage();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread and only sets the field; all view updates wait for
            // onPostExecute on the main thread.
            images = GetListFile.getImage(getActivity());
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Any exception in this block, such as images being null, is caught and dropped, which
            // leaves the labels and the tap handler unset.
            try {
                for (int i = 0; i < images.size(); i++) {
                    // Example: images of 100, 250 and 650 bytes give a totalSize of 1000 when it
                    // started at 0.
                    totalSize += images.get(i).getmSize();
                }
                count = images.size();
                quantity.setText(count + " " + getString(R.string.image));
                sizeImage = StorageUtil.convertStorage(totalSize);
                stringSizeTail = StorageUtil.divideString(sizeImage);
                size.setText(sizeImage.replace(stringSizeTail, ""));
                type.setText(stringSizeTail);

                imagefragment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ImageManagement.class);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    private BroadcastReceiver imageReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            deletedSize = intent.getLongExtra("sizeDelete", 0);
            // Subtracts the deleted bytes: a total of 1000 with sizeDelete 250 leaves 750. A
            // missing extra subtracts 0.
            totalSize = totalSize - deletedSize;
            stringSizeTail = StorageUtil.divideString(StorageUtil.convertStorage(totalSize));
            size.setText(StorageUtil.convertStorage(totalSize).replace(stringSizeTail, ""));
            type.setText(stringSizeTail);
            // The count is lowered by countImage too, so this broadcast carries the amounts
            // removed, not new totals.
            count = count - intent.getIntExtra("countImage", 0);
            quantity.setText(count + " " + getString(R.string.image_title));
        }
    };
    private BroadcastReceiver imageAlbumReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            deletedSize = intent.getLongExtra("sizeAlbum", 0);
            totalSize = totalSize - deletedSize;
            stringSizeTail = StorageUtil.divideString(StorageUtil.convertStorage(totalSize));
            size.setText(StorageUtil.convertStorage(totalSize).replace(stringSizeTail, ""));
            type.setText(stringSizeTail);
            // Here the count is taken as given from a string extra instead of being computed; a
            // missing extra prints as null.
            quantity.setText(intent.getStringExtra("countImage") + " " + getString(R.string.image_title));
        }
    };
    private BroadcastReceiver imageAlbumBackPressedReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Makes the same update as imageAlbumReceiver, under the changeImageAlbumBackPressed
            // action.
            deletedSize = intent.getLongExtra("sizeAlbum", 0);
            totalSize = totalSize - deletedSize;
            stringSizeTail = StorageUtil.divideString(StorageUtil.convertStorage(totalSize));
            size.setText(StorageUtil.convertStorage(totalSize).replace(stringSizeTail, ""));
            type.setText(stringSizeTail);
            quantity.setText(intent.getStringExtra("countImage") + " " + getString(R.string.image_title));
        }
    };

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(imageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(imageAlbumReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(imageAlbumBackPressedReceiver);
        super.onDestroyView();
    }
}
