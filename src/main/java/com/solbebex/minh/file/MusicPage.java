/*
 * Fragment that shows the number and total size of music files from GetListFile and opens
 * MusicManagement on tap. While its view exists, a changeMusic local broadcast updates both
 * labels.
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
import com.solbebex.minh.music.MusicManagement;
import com.solbebex.minh.support.GetListFile;
import com.solbebex.minh.support.StorageUtil;

public class MusicPage extends Fragment {
    TextView size, quantity, type;
    String stringSize, stringSizeTail;
    
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.a_file_text, container, false);
        quantity = (TextView) view.findViewById(R.id.quantity);
        // The first count is the number from GetListFile, then a space, then the music_title
        // string.
        quantity.setText(GetListFile.getMusicCount(getActivity()) + " " + getString(R.string.music_title));

        size = (TextView) view.findViewById(R.id.size);
        type = (TextView) view.findViewById(R.id.type);

        // convertStorage formats the bytes, then the string is split: size shows it with every
        // copy of the tail removed, and type shows the tail.
        long musicSize = GetListFile.getMusicSize(getActivity());
        stringSize = StorageUtil.convertStorage(musicSize);
        stringSizeTail = StorageUtil.divideString(stringSize);
        size.setText(stringSize.replace(stringSizeTail, ""));
        type.setText(stringSizeTail);

        TextView imagefragment = (TextView) view.findViewById(R.id.imagefragment);
        imagefragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MusicManagement.class);
                startActivity(intent);
            }
        });
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(musicReceiver, new IntentFilter("changeMusic"));
        return view;
    }
    private BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the size already formatted as a string, so it goes straight to
            // divideString without convertStorage. sizeMusic and countMusic are read as string
            // extras, and getStringExtra returns null when an extra is missing or of another type.
            stringSize = intent.getStringExtra("sizeMusic");
            stringSizeTail = StorageUtil.divideString(stringSize);
            size.setText(stringSize.replace(stringSizeTail, ""));
            type.setText(stringSizeTail);
            // Unlike the first text, the count here is joined to R.string.music with no space
            // between.
            quantity.setText(intent.getStringExtra("countMusic") + getString(R.string.music));
        }
    };

    @Override
    public void onDestroyView() {
        // The receiver is unregistered with the view it writes to.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(musicReceiver);
        super.onDestroyView();
    }
}
