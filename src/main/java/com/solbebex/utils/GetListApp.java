/*
 * Builds lists of AppsListItem entries from the package manager and from the running-process
 * table. Two methods scan every installed package and split them on the FLAG_SYSTEM bit, so user
 * apps and system apps land in separate lists, each sorted with AppsListItem.CustomComparator. The
 * process path chooses its source by SDK level. From Lollipop MR1 on it asks ProcessManager for
 * processes and wraps them as RunningAppProcessInfo; before that it uses ActivityManager directly.
 * Each process name is then resolved through PackageUtil, and a process is dropped when that
 * lookup returns null.
 */
package com.solbebex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.solbebex.model.AppsListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetListApp {

	/**
	 * Returns installed packages whose FLAG_SYSTEM bit is clear, each with its label, icon and APK
	 * size, and with false as the last constructor argument; getAppSystem passes true there.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
    public static ArrayList<AppsListItem> getAppUser(Activity mActivity)
    {
        ArrayList<AppsListItem> arrayApps = new ArrayList<AppsListItem>();
		final List<PackageInfo> packList = mActivity.getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packList.size(); i++)
        {
        	PackageInfo PackInfo = packList.get(i);
            // A bitwise test: flags holding the FLAG_SYSTEM bit give a nonzero AND, so that
            // package is skipped here and taken by getAppSystem instead.
            if ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
            {
            	String appName = PackInfo.applicationInfo.loadLabel(mActivity.getPackageManager()).toString();
            	String packageName = PackInfo.packageName;
            	Drawable icon =  PackInfo.applicationInfo.loadIcon(mActivity.getPackageManager());
            	// Size is the byte length of the public APK file, and File.length() gives 0 when
            	// the file cannot be read. The int cast holds sizes up to Integer.MAX_VALUE bytes.
            	File file = new File(PackInfo.applicationInfo.publicSourceDir);
            	int size = (int) file.length();
            	AppsListItem apps = new AppsListItem(packageName, appName, icon,size,false);
            	arrayApps.add(apps);
            	
            }
        }

       // Sorting happens once after the scan, so the result order depends only on CustomComparator
       // and not on the order the package manager returns.
       Collections.sort(arrayApps, new AppsListItem.CustomComparator());
        return arrayApps;
    }
    /**
     * Mirrors getAppUser, but keeps only packages with FLAG_SYSTEM set and passes true as the last
     * AppsListItem argument.
     */
    public static ArrayList<AppsListItem> getAppSystem(Activity mActivity)
    {
        ArrayList<AppsListItem> arrayApps = new ArrayList<AppsListItem>();
        final List<PackageInfo> packList = mActivity.getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packList.size(); i++)
        {
        	PackageInfo PackInfo = packList.get(i);
            if ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            {
            	String appName = PackInfo.applicationInfo.loadLabel(mActivity.getPackageManager()).toString();
            	String packageName = PackInfo.packageName;
            	Drawable icon =  PackInfo.applicationInfo.loadIcon(mActivity.getPackageManager());
            	File file = new File(PackInfo.applicationInfo.publicSourceDir);
            	int size = (int) file.length();
            	AppsListItem apps = new AppsListItem(packageName, appName, icon,size,true);
            	arrayApps.add(apps);
            	
            }
        }

       Collections.sort(arrayApps, new AppsListItem.CustomComparator());
        return arrayApps;
    }
	/**
	 * Lists running processes that map to an installed application. Each entry gets the label, the
	 * icon, the size PackageUtil.getProcessSize reports for its pid, and its importance stored
	 * through setForeground. The result is left unsorted.
	 */
	public static ArrayList<AppsListItem> getProcesses(ActivityManager mgr, Context mContext, Activity mActivity) {
 
		
		ArrayList<AppsListItem> arrayApps = new ArrayList<AppsListItem>();
        PackageUtil mPackageUtil = new PackageUtil(mContext);
        List<ActivityManager.RunningAppProcessInfo> processList = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        // getRunningAppProcessInfo repeats this SDK check itself, so both branches end up with the
        // same source for a given SDK level.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            processList = getRunningAppProcessInfo(mContext);
        
        }
        else {

            processList = mgr.getRunningAppProcesses();
        }

        for (ActivityManager.RunningAppProcessInfo process: processList) {

            // Process names are used as the lookup key, and processes for which the lookup yields
            // null are left out of the list.
            ApplicationInfo tempAppInfo = mPackageUtil.getApplicationInfo(process.processName);

            if (tempAppInfo != null) {

            		
            	AppsListItem apps = new AppsListItem(process.processName, tempAppInfo.loadLabel(mActivity.getPackageManager()).toString(),tempAppInfo.loadIcon(mActivity.getPackageManager()),mPackageUtil.getProcessSize(mgr, process.pid),true);
            	// Stores the raw importance value. On the ProcessManager path this is only ever
            	// IMPORTANCE_FOREGROUND or IMPORTANCE_BACKGROUND.
            	apps.setForeground(process.importance);
            	arrayApps.add(apps);
            }
        }
        
        return arrayApps;
    }
    /**
     * Returns process records for either SDK range. On Lollipop MR1 and later they are built from
     * ProcessManager's AndroidAppProcess entries, with only name, pid, uid and importance filled
     * in.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfo(Context ctx) {
        List<ActivityManager.RunningAppProcessInfo> processList = null;
        ActivityManager am;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            List<AndroidAppProcess> appList = ProcessManager.getRunningAppProcesses();
            processList = new ArrayList<ActivityManager.RunningAppProcessInfo>();

            for (AndroidAppProcess process: appList) {

                // The package list argument is null, so callers cannot read package names from
                // these built records.
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(process.name, process.pid, null);
                    info.uid = process.uid;

                // The foreground flag collapses to two importance levels; no intermediate level is
                // ever set on this path.
                if(process.foreground){
                    info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
                else {
                    info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                }
                processList.add(info);
            }
        }

        else {

            am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            processList = am.getRunningAppProcesses();
        }

        return processList;
    }
    
}
