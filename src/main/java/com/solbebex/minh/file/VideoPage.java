/*
 * Shows how many videos there are and their total size in a fragment, and opens VideoManagement
 * when its image view is tapped. The size text from GetListFile is split with
 * StorageUtil.divideString: the returned tail goes in the type view and the rest goes in the size
 * view. The view is built once with current values. While the view exists, "changeVideo" local
 * broadcasts overwrite the values, because the receiver is registered in onCreateView and removed
 * in onDestroyView.
 */
package com.solbebex.minh.file;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbebex.cleaner.R;
import com.solbebex.minh.support.GetListFile;
import com.solbebex.minh.support.StorageUtil;
import com.solbebex.minh.video.VideoManagement;

public class VideoPage extends Fragment {
    /**
     * Written by both onCreateView and the receiver, so they hold whichever size text was applied
     * last.
     */
    String stringSize, stringSizeTail;
    TextView quantity, size, type;

    /**
     * Expects a "sizeVideo" string extra and a "count" int extra. A missing count shows as 0.
     */
    private BroadcastReceiver videoReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            stringSize = intent.getStringExtra("sizeVideo");
            stringSizeTail = StorageUtil.divideString(stringSize);
            // String.replace removes every occurrence of the tail, not only the one at the end,
            // before the remainder is shown.
            size.setText(stringSize.replace(stringSizeTail, ""));
            type.setText(stringSizeTail);

            // The default of 0 applies when the broadcast carries no "count" extra.
            int count = intent.getIntExtra("count", 0);
            quantity.setText(count + " " + getString(R.string.video));
        }
    };


    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.a_file_text, container, false);


        quantity = view.findViewById(R.id.quantity);
        // The initial count comes straight from GetListFile. Later broadcasts replace this text.
        quantity.setText(GetListFile.getVideoCount(getActivity()) + getString(R.string.video));


        size = view.findViewById(R.id.size);
        type = view.findViewById(R.id.type);
        // Same split as in the receiver, here using the size computed when the view is created.
        stringSize = GetListFile.getVideosSize(getActivity());
        stringSizeTail = StorageUtil.divideString(stringSize);
        size.setText(stringSize.replace(stringSizeTail, ""));
        type.setText(stringSizeTail);

        TextView imagefragment = view.findViewById(R.id.imagefragment);
        imagefragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VideoManagement.class);
                startActivity(intent);
            }
        });

        // Registered on every onCreateView and removed in onDestroyView, so the receiver never
        // outlives the view whose TextViews it writes to.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(videoReceiver, new IntentFilter("changeVideo"));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView, while getActivity() is still used to reach the
        // same LocalBroadcastManager the receiver was registered with.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(videoReceiver);
        super.onDestroyView();
    }
}
