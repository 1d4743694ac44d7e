/*
 * Shows the total size of a folder under external storage and the app name passed in the intent,
 * then on yes passes the folder path to HistoryUtil.getFolderAndFile and closes, while no only
 * closes.
 */
package com.solbebex.ui;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.solbebex.cleaner.R;
import com.solbebex.utils.HistoryUtil;
import com.solbebex.utils.StorageUtil;
import com.solbebex.widget.TextViewRobotoRegular;

import java.io.File;

public class CleanFolderAppRemoved extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleanfolderappremoved_activity);
        // The intent must carry extras, since the bundle is used without a null check.
        Bundle bundle = getIntent().getExtras();
        String folder = bundle.getString("folder");
        String root = Environment.getExternalStorageDirectory() + "/";
        // The folder extra is appended to the storage root: a root of /storage/emulated/0/ and a
        // folder of Foo give /storage/emulated/0/Foo.
        final String path = root + folder;
        File file = new File(path);
        // The whole folder is measured on the UI thread before the screen finishes building.
        long size = StorageUtil.folderSize(file);

        ((TextViewRobotoRegular)findViewById(R.id.size)).setText(StorageUtil.convertStorage(size));
        String appName = bundle.getString("name");
        ((TextViewRobotoRegular)findViewById(R.id.name)).setText(appName);
        ((Button) findViewById(R.id.yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same final path that was measured, so the size shown matches the folder
                // handled.
                HistoryUtil.getFolderAndFile(CleanFolderAppRemoved.this, path);
                finish();
            }
        });
        ((Button) findViewById(R.id.no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
