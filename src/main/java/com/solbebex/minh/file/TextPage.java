/*
 * Fragment that shows the number and total size of documents from GetListFile and opens TextType
 * on tap. While the view exists, a changeText local broadcast refreshes both labels.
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
import com.solbebex.minh.text.TextType;

public class TextPage extends Fragment {
    TextView size, quantity, type;
    String stringSize, stringSizeTail;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.a_file_text, container, false);
          
        quantity = (TextView) view.findViewById(R.id.quantity);
        // The count from GetListFile, then a space, then the document_title string.
        quantity.setText(GetListFile.getTextCount(getActivity()) + " " + getString(R.string.document_title));

        size = (TextView) view.findViewById(R.id.size);
        type = (TextView) view.findViewById(R.id.type);

        // Uses the same split as the other pages: convertStorage formats the bytes and
        // divideString picks the tail. size shows the string with every copy of the tail removed,
        // and type shows the tail.
        long textSize = GetListFile.getTextSize(getActivity());
        stringSize = StorageUtil.convertStorage(textSize);
        stringSizeTail = StorageUtil.divideString(stringSize);
        size.setText(stringSize.replace(stringSizeTail, ""));
        type.setText(stringSizeTail);

        TextView imagefragment = (TextView) view.findViewById(R.id.imagefragment);
        imagefragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TextType.class);
                startActivity(intent);
            }
        });
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(textReceiver, new IntentFilter("changeText"));
        return view;
    }
    private BroadcastReceiver textReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            // sizeText arrives already formatted, so it skips convertStorage. It and countText are
            // read as string extras, and getStringExtra returns null when an extra is missing or
            // of another type.
            stringSize = intent.getStringExtra("sizeText");
            stringSizeTail = StorageUtil.divideString(stringSize);
            size.setText(stringSize.replace(stringSizeTail,""));
            type.setText(stringSizeTail);
            // The count is joined straight to R.string.file with no space, unlike the
            // document_title text set in onCreateView.
            quantity.setText(intent.getStringExtra("countText")+getString(R.string.file));
        }
    };

    @Override
    public void onDestroyView() {
        // The receiver registered in onCreateView is released with the view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(textReceiver);
        super.onDestroyView();
    }
}
