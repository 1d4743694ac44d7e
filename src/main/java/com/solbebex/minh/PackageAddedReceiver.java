package com.solbebex.minh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solbebex.minh.apk.ApkListItem;
import com.solbebex.minh.support.GetListFile;

/**
 * On PACKAGE_ADDED, offers to delete the APK on storage that holds the installed package by
 * opening BroadcastInstall for the first such file.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data is "package:<name>".
        String pack = intent.getData().getSchemeSpecificPart();
        for (ApkListItem apk : GetListFile.getListApk(context)) {
            if (pack.equals(apk.getmPackageName())) {
                Intent install = new Intent(context, BroadcastInstall.class);
                install.putExtra("package", pack);
                install.putExtra("version", apk.getmVersionName());
                install.putExtra("name", apk.getmName());
                install.putExtra("size", apk.getmSize());
                install.putExtra("path", apk.getmPath());
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
                return;
            }
        }
    }
}
