/*
 * Wraps PackageManager queries and system intents for installed apps. It lists launcher apps and
 * apps that ask for the boot-completed permission as Apps objects, checks the system flag or
 * whether a package is installed, launches or uninstalls a package, finds a package by a name
 * fragment, and reads the default keyboard's package. backupApk copies an app's APK into a
 * GPCleaner folder on external storage. The methods share no state, and each takes the Context it
 * needs on every call, so they can be called in any order.
 */
package com.solbebex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.solbebex.model.Apps;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplicationUtils {

    /**
     * Returns at most 30 launcher activities. With 45 results, size is 30, and the first 30
     * entries are returned in a random order, each wrapped with both Apps flags false.
     */
    public static ArrayList<Apps> getAllApps(Context context) {
        ArrayList<Apps> res = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> listInfo = context.getPackageManager().queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
        int size;
        if (listInfo.size() <= 30) {
            size = listInfo.size();
        } else {
            size = 30;
        }
        // subList is a view of listInfo, so the shuffle reorders listInfo itself, and the loop
        // below then reads the shuffled order.
        Collections.shuffle(listInfo.subList(0, size));
        for (int i = 0; i < size; ++i) {
            ResolveInfo info = listInfo.get(i);
            String name = info.loadLabel(packageManager).toString();
            String PackageName = info.activityInfo.packageName.toString();
            res.add(new Apps(name, PackageName, info.loadIcon(packageManager), false, false));
        }
        return res;
    }

    /**
     * Collects each installed package that requests a permission whose name contains
     * RECEIVE_BOOT_COMPLETED.
     */
    public static ArrayList<Apps> getAppHasBootComplete(Context context) {
        ArrayList<Apps> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // GET_PERMISSIONS is what fills requestedPermissions; without it the null check below
        // would skip every package.
        List<PackageInfo> appinstall = pm.getInstalledPackages
                (PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);

        Log.e("...", appinstall.toString());
        for (PackageInfo packageInfo : appinstall) {
            // Packages that request no permissions have a null array
            if (packageInfo.requestedPermissions == null) {
                continue;
            }
            for (int i = 0, l = packageInfo.requestedPermissions.length; i < l; i++) {
                if (packageInfo.requestedPermissions[i].contains("RECEIVE_BOOT_COMPLETED")) {
                    apps.add(new Apps(packageInfo.applicationInfo.loadLabel(pm).toString(), packageInfo.packageName,
                            packageInfo.applicationInfo.loadIcon(pm), false, false));
                    // The break stops after the first match, so a package that lists the
                    // permission more than once is still added only once.
                    break;
                }
            }

        }
        return apps;
    }


    /**
     * Opens the system uninstall screen for the package through a package: URI; the user confirms
     * there, and this method returns right away.
     */
    public static void deleteApp(Context context, String packegaName) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + packegaName));
        context.startActivity(intent);

    }

    /**
     * True only when the package is found and has FLAG_SYSTEM set; any lookup exception gives
     * false, so an unknown package counts as not a system app.
     */
    public static boolean isSystemPackage(Context context, String packageName) {
        boolean isSysPack = false;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            isSysPack = (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            isSysPack = false;
        }
        return isSysPack;
    }

    /**
     * Resolves a package name to its label, and returns the literal "(unknown)" when the package
     * cannot be found.
     */
    private String getApplicationName(Context context, String processName, int flags) {
        final PackageManager pckManager = context.getPackageManager();
        ApplicationInfo applicationInformation;
        try {
            applicationInformation = pckManager.getApplicationInfo(processName, flags);
        } catch (final PackageManager.NameNotFoundException e) {
            applicationInformation = null;
        }
        final String applicationName = (String) (applicationInformation != null ? pckManager.getApplicationLabel(applicationInformation) : "(unknown)");
        return applicationName;
    }

    /**
     * Any exception from finding or starting the launch intent is shown to the user as a toast
     * instead of being thrown to the caller.
     */
    public static void openPackageName(Context context, String packageaName) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageaName);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "Can't launch this app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the presence or absence of NameNotFoundException decides the result; the returned
     * PackageInfo is not used.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the first package, in getInstalledPackages order, whose lowercased name contains
     * "calcul", or null when none does.
     */
    public static String getPackageCaculator(Context context) {
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pi : packs) {
            if (pi.packageName.toString().toLowerCase().contains("calcul")) {
                return pi.packageName;
            }
        }
        return null;
    }

    /**
     * The setting holds a value of the form package/component, and the text before the first slash
     * is returned, so "com.example.ime/.Service" gives "com.example.ime"; the setting must be
     * present and contain a slash.
     */
    public static String getDefaultIME(Context context) {
        String IME = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
        String packagaName = IME.substring(0, IME.indexOf("/"));
        return packagaName;
    }

    /**
     * Copies the installed APK to GPCleaner/<packageName>.apk and returns that path, or null when
     * any step fails; start and size only feed the log line at the end.
     */
    public static String backupApk(String packageName, Activity context) {
        long start = 0;
        long size = 0;

        InputStream input = null;
        OutputStream output = null;

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GPCleaner/" + packageName + ".apk";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packinfo = null;
            try {
                packinfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If the package was not found, packinfo is still null here, the dereference throws,
            // and the outer catch makes the method return null.
            File file = new File(packinfo.applicationInfo.sourceDir);

            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GPCleaner/";
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String dst = packageName + ".apk";

            File toFile = new File(dir, dst);
            if (toFile.exists()) {
                // Any earlier backup is removed first, so the copy always starts from an empty
                // file.
                toFile.delete();
            }

            input = new FileInputStream(packinfo.applicationInfo.sourceDir);
            size = file.length();
            output = new FileOutputStream(toFile);
            byte[] buffer = new byte[1024];
            int length;
            try {
                // Copies the APK in 1024-byte chunks, and start counts the bytes written so the
                // final log can compare it with the source length.
                while ((length = input.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                    start += length;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A read or write failure removes the partly written file so that no truncated APK
                // is left behind.
                toFile.delete();
                path = null;
            }
        } catch (Exception e) {
            Log.e(packageName, e.toString());
            path = null;
        } finally {
            // Both streams are closed on every path, and errors from close are ignored.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
            }
        }
        Log.e("...........", start + " " + size + "");
        return path;
    }

    /**
     * Copies in 1024-byte chunks until end of stream; the caller opens and closes both streams.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
