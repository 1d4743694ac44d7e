package com.solbebex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

/**
 * Looks up the application behind a process and the memory that process uses.
 */
public class PackageUtil {

    private PackageManager packageManager;

    public PackageUtil(Context context) {
        packageManager = context.getPackageManager();
    }

    /**
     * The process name is taken as a package name; null when no package has it.
     */
    public ApplicationInfo getApplicationInfo(String processName) {
        try {
            return packageManager.getApplicationInfo(processName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Total PSS of the process in bytes; 0 when the system gives nothing.
     */
    public long getProcessSize(ActivityManager activityManager, int pid) {
        Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{pid});
        if (memoryInfos == null || memoryInfos.length == 0 || memoryInfos[0] == null) {
            return 0;
        }
        return memoryInfos[0].getTotalPss() * 1024L;
    }
}
