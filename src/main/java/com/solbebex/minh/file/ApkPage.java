/*
 * Fragment that shows the number and total byte size of APK files, and opens ApkManagement when
 * the tile is tapped. The values come from GetListFile once, when the view is built. After that,
 * two local broadcast receivers keep the labels current; each replaces the shown values with the
 * totals it carries rather than subtracting from the old ones. Receivers are registered in
 * onCreateView and unregistered in onDestroyView, so they live only as long as the view.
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
import com.solbebex.minh.apk.ApkManagement;
import com.solbebex.minh.support.GetListFile;
import com.solbebex.minh.support.StorageUtil;

public class ApkPage extends Fragment {
    /**
     * size shows the number part and type the unit part of the formatted total; both are split
     * from one string.
     */
    TextView size, quantity, type;
    /**
     * stringSizeTail is whatever divideString returns for stringSize. It is shown in type and
     * removed from stringSize for size.
     */
    String stringSize, stringSizeTail;
    long sizeApks;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.a_file_text, container, false);

        quantity = (TextView) view.findViewById(R.id.quantity);
        quantity.setText(GetListFile.getApkCount(getActivity()) + " Apk");

        size = (TextView) view.findViewById(R.id.size);
        type = (TextView) view.findViewById(R.id.type);

        long apkSize = GetListFile.getApkSize(getActivity());
        stringSize = StorageUtil.convertStorage(apkSize);
        stringSizeTail = StorageUtil.divideString(stringSize);
        // String.replace removes every occurrence of the tail, not only the last one, so the size
        // label is the formatted string with all copies of the tail cut out.
        size.setText(stringSize.replace(stringSizeTail,""));
        type.setText(stringSizeTail);

        TextView imagefragment = (TextView) view.findViewById(R.id.imagefragment);
        imagefragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ApkManagement.class);
                startActivity(intent);
            }
        });
        // "changeApk" (after a deletion) carries a long "sizeApk" and an int "countApk"; "ApkChange"
        // (on leaving ApkManagement) a long "size" and an int "quantity". A missing extra shows as 0.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(apkReceiver,new IntentFilter("changeApk"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(apkBackPressedReceiver,new IntentFilter("ApkChange"));
        return view;
    }
    /**
     * LocalBroadcastManager delivers on the main thread, so this may touch the views directly. The
     * views exist because the receiver is only registered while the view does.
     */
    private BroadcastReceiver apkReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            sizeApks = intent.getLongExtra("sizeApk", 0);
            stringSize = StorageUtil.convertStorage(sizeApks);
            stringSizeTail = StorageUtil.divideString(stringSize);
            size.setText(stringSize.replace(stringSizeTail,""));
            type.setText(stringSizeTail);
            quantity.setText(intent.getIntExtra("countApk",0)+" Apk");
        }
    };
    /**
     * Makes the same display update as apkReceiver, but reads the totals from the extras named
     * size and quantity.
     */
    private BroadcastReceiver apkBackPressedReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            sizeApks = intent.getLongExtra("size", 0);
            stringSize = StorageUtil.convertStorage(sizeApks);
            stringSizeTail = StorageUtil.divideString(stringSize);
            size.setText(stringSize.replace(stringSizeTail,""));
            type.setText(stringSizeTail);
            quantity.setText(intent.getIntExtra("quantity",0)+" Apk");
        }
    };
    /**
     * The receivers are unregistered with the view, as onCreateView registers them again for the
     * next one.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(apkReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(apkBackPressedReceiver);
        super.onDestroyView();
    }
}
