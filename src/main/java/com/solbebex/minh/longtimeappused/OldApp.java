/*
 * Shows the user's installed non-system apps with the last time each one was used. getAppUser
 * builds the rows from the package manager. Monthly usage statistics from the start of 2012 until
 * now are then filtered through checkAppUsers, sorted by last-used time, and matched to the rows
 * by package name. Each match writes a formatted date onto its row. Rows that get no match receive
 * a fixed fallback text before the list is handed to OldAppAdapter.
 */
package com.solbebex.minh.longtimeappused;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.solbebex.cleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class OldApp extends AppCompatActivity {

    /**
     * Rows for display; each row's mTimeUsed stays null until the matching pass or the fallback
     * loop sets it.
     */
    ArrayList<OldAppItem> apps = new ArrayList<>();
    OldAppAdapter adapter;
    ListView list;
    /**
     * Usage entries (package name, last-used milliseconds) that passed checkAppUsers; a package
     * can be listed more than once.
     */
    ArrayList<OldAppUserItem> appUsers = new ArrayList<>();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_app);
        apps = getAppUser();

        // Only the day, month and year are changed, so the window opens on the first of January
        // 2012 at the current time of day and closes now.
        Calendar beginCal = Calendar.getInstance();
        beginCal.set(Calendar.DAY_OF_MONTH, 1);
        beginCal.set(Calendar.MONTH, Calendar.JANUARY);
        beginCal.set(Calendar.YEAR, 2012);
        Calendar endCall = Calendar.getInstance();
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);

        // Without usage access granted to the app this returns an empty list, and every row then
        // falls through to the fallback text.
        List<UsageStats> queryUsagesStats =usm.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, beginCal.getTimeInMillis(),endCall.getTimeInMillis());
        String appPackage = "";
        for (UsageStats us : queryUsagesStats) {
            appPackage = us.getPackageName();

            // Drops any package whose name starts with "com.android" before it reaches the
            // matching pass.
            if (checkAppUsers(appPackage))
                appUsers.add(new OldAppUserItem(us.getPackageName(), us.getLastTimeUsed()));
        }

        // Oldest first, so the last matching entry below is the latest use of its package.
        Collections.sort(appUsers, (a, b) -> Long.compare(a.getmTimeUsed(), b.getmTimeUsed()));
        Calendar c = Calendar.getInstance();
        // Compares every usage entry with every row by exact package-name equality, so the cost
        // grows with the product of the two list sizes.
        for (int i = 0; i < appUsers.size(); i++){
            for (int j = 0; j < apps.size(); j++){
                // A package can appear in several monthly buckets; the last matching entry wins,
                // which after the sort is the latest time.
                if (apps.get(j).getmPackageName().compareTo(appUsers.get(i).getmName()) == 0) {
                    c.setTimeInMillis(appUsers.get(i).getmTimeUsed());
                    // The text is the Date.toString form of the last-used time in the device's
                    // default time zone.
                    apps.get(j).setmTimeUsed(String.format(String.valueOf(c.getTime())));
                }
            }
        }
        // Rows whose package never matched a usage entry still hold null here and get the fixed
        // text instead.
        for (int i = 0; i < apps.size(); i++){
            if (apps.get(i).getmTimeUsed() == null)
                apps.get(i).setmTimeUsed("a month ago");
        }

        // The adapter is given the same apps list that was filled in above.
        adapter = new OldAppAdapter(this, R.layout.application_old_row, apps);
        list = (ListView) findViewById(R.id.listView);
        list.setAdapter(adapter);

    }

    /**
     * Returns false only for names beginning with "com.android" (for example
     * "com.android.settings") and true for anything else, including an empty string.
     */
    public boolean checkAppUsers(String s){
        if (s.startsWith("com.android"))
            return false;
        return true;
    }

    /**
     * Keeps packages whose FLAG_SYSTEM bit is clear. Size is the byte length of the file at
     * publicSourceDir, which File.length reports as 0 if that file cannot be read. The label and
     * icon are loaded for every kept package on the calling thread.
     */
    public ArrayList<OldAppItem> getAppUser() {
        ArrayList<OldAppItem> arrayApps = new ArrayList<>();
        List<PackageInfo> packList = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packList.size(); i++) {
            PackageInfo PackInfo = packList.get(i);
            if ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                String appName = PackInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                String packageName = PackInfo.packageName;
                Drawable icon = PackInfo.applicationInfo.loadIcon(getPackageManager());
                File file = new File(PackInfo.applicationInfo.publicSourceDir);
                long size = file.length();

                arrayApps.add(new OldAppItem(appName, size, packageName, icon));
            }

        }
        return arrayApps;
    }
}
