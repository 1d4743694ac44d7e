/*
 * Builds list entries for installed packages, each holding a package name, label, icon and size.
 * getAppUser and getAppSystem walk the same installed-package list and split it on the FLAG_SYSTEM
 * bit, so between them they cover every package once. Both append to the caller's list and return
 * that same list. getAppInfo looks up one package by name and returns an entry with size 0.
 */
package com.solbebex.minh.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetListApp {
    /**
     * Appends every package whose FLAG_SYSTEM bit is clear. The caller's list is not cleared
     * first, so calling twice with the same list duplicates entries.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static ArrayList<AppsListItem> getAppUser(ArrayList<AppsListItem> arrayApps, Activity activity) {
        List<PackageInfo> packList = activity.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packList.size(); i++) {
            PackageInfo PackInfo = packList.get(i);
            if ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                String appName = PackInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
                String packageName = PackInfo.packageName;
                Drawable icon = PackInfo.applicationInfo.loadIcon(activity.getPackageManager());
                // The size is the length in bytes of the package's public APK file; File.length
                // returns 0 when the path does not exist.
                File file = new File(PackInfo.applicationInfo.publicSourceDir);
                int size = (int) file.length();
                AppsListItem apps = new AppsListItem(packageName, appName, icon, size);
                arrayApps.add(apps);
            }
        }
        return arrayApps;
    }


    public static AppsListItem getAppInfo(Context context, String packetName) {
        try {
            // A null or empty name returns null before the package manager is asked.
            if (packetName == null || packetName.equals("")) {
                return null;
            }
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo app;
            app = context.getPackageManager().getApplicationInfo(packetName, 0);
            Drawable icon = packageManager.getApplicationIcon(app);
            String name = packageManager.getApplicationLabel(app).toString();
            // The size is fixed at 0 here because no file is read.
            return new AppsListItem(packetName, name, icon, 0L);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name shows a short toast, logs the trace and falls through to
            // return null.
            Toast toast = Toast.makeText(context, "error in getting icon", Toast.LENGTH_SHORT);
            toast.show();
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<AppsListItem> getAppSystem(ArrayList<AppsListItem> arrayApps, Activity activity) {
        List<PackageInfo> packList = activity.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packList.size(); i++) {
            PackageInfo PackInfo = packList.get(i);
            // Does the same as getAppUser with the test inverted: only packages with FLAG_SYSTEM
            // set are appended.
            if ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                String appName = PackInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
                String packageName = PackInfo.packageName;
                Drawable icon = PackInfo.applicationInfo.loadIcon(activity.getPackageManager());
                File file = new File(PackInfo.applicationInfo.publicSourceDir);
                int size = (int) file.length();
                AppsListItem apps = new AppsListItem(packageName, appName, icon, size);
                arrayApps.add(apps);
            }
        }
        return arrayApps;
    }
}
