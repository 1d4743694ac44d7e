package com.solbebex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.solbebex.ui.CleanFolderAppRemoved;
import com.solbebex.utils.Values;

import java.io.File;

/**
 * On PACKAGE_REMOVED of a package listed in Values.PACKAGE whose folder is still on external
 * storage, opens CleanFolderAppRemoved with that folder relative to the storage root. An update
 * (EXTRA_REPLACING) keeps the app, so it is skipped.
 */
public class PackageRemovedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
            return;
        String path = Values.PACKAGE.get(intent.getData().getSchemeSpecificPart());
        if (path == null || !new File(path).exists())
            return;
        String root = Environment.getExternalStorageDirectory() + "/";
        Intent clean = new Intent(context, CleanFolderAppRemoved.class);
        clean.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        clean.putExtra("folder", path.substring(root.length()));
        clean.putExtra("name", new File(path).getName());
        context.startActivity(clean);
    }
}
