package com.solbebex.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.solbebex.bean.AppProcessInfo;
import com.solbebex.utils.PackageUtil;
import com.solbebex.utils.Values;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bound service that lists the running processes and kills them. The work runs on an AsyncTask
 * and the listener hears of it on the main thread. A scan leaves out this app and the packages of
 * the white_list preference and marks every item checked; a clean kills its processes, stores
 * time_last_clean and reports the memory they held, in bytes.
 */
public class CleanRamService extends Service {

    public interface OnPeocessActionListener {
        void onScanStarted(Context context);

        void onScanProgressUpdated(Context context, int current, int max);

        void onScanCompleted(Context context, List<AppProcessInfo> apps);

        void onCleanStarted(Context context);

        void onCleanCompleted(Context context, long cacheSize);
    }

    public class ProcessServiceBinder extends Binder {
        public CleanRamService getService() {
            return CleanRamService.this;
        }
    }

    private final ProcessServiceBinder mBinder = new ProcessServiceBinder();
    private OnPeocessActionListener mOnActionListener;
    private ActivityManager activityManager;
    private PackageUtil packageUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageUtil = new PackageUtil(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * null stops the reports.
     */
    public void setOnActionListener(OnPeocessActionListener listener) {
        mOnActionListener = listener;
    }

    public void scanRunProcess() {
        new ProcessTask(false, null).execute();
    }

    /**
     * Scans first, then kills everything the scan keeps.
     */
    public void cleanAllProcess() {
        new ProcessTask(true, null).execute();
    }

    public void cleanProcess(List<AppProcessInfo> apps) {
        new ProcessTask(true, new ArrayList<>(apps)).execute();
    }

    /**
     * The package is the part of the process name before any ":".
     */
    public void killBackgroundProcesses(String processName) {
        activityManager.killBackgroundProcesses(processName.split(":")[0]);
    }

    private class ProcessTask extends AsyncTask<Void, Integer, List<AppProcessInfo>> {
        private final boolean clean;
        private List<AppProcessInfo> apps;
        private long freed = 0;

        ProcessTask(boolean clean, List<AppProcessInfo> apps) {
            this.clean = clean;
            this.apps = apps;
        }

        @Override
        protected void onPreExecute() {
            if (mOnActionListener == null) return;
            if (clean) mOnActionListener.onCleanStarted(CleanRamService.this);
            else mOnActionListener.onScanStarted(CleanRamService.this);
        }

        @Override
        protected List<AppProcessInfo> doInBackground(Void... params) {
            if (apps == null) apps = scan();
            if (clean) {
                for (AppProcessInfo app : apps) {
                    activityManager.killBackgroundProcesses(app.packetName);
                    freed += app.memory;
                }
            }
            return apps;
        }

        private List<AppProcessInfo> scan() {
            List<AppProcessInfo> list = new ArrayList<>();
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes == null) return list;
            List<String> whiteList = Arrays.asList(PreferenceManager.getDefaultSharedPreferences(
                    CleanRamService.this).getString(Values.WHITE_LIST, "").split(";"));
            PackageManager packageManager = getPackageManager();
            for (int i = 0; i < processes.size(); i++) {
                publishProgress(i + 1, processes.size());
                ActivityManager.RunningAppProcessInfo process = processes.get(i);
                String packageName = process.pkgList != null && process.pkgList.length > 0
                        ? process.pkgList[0] : process.processName.split(":")[0];
                if (packageName.equals(getPackageName()) || whiteList.contains(packageName)) continue;
                AppProcessInfo app = new AppProcessInfo();
                app.processName = process.processName;
                app.packetName = packageName;
                app.memory = packageUtil.getProcessSize(activityManager, process.pid);
                app.checked = true;
                // A process without an installed package behind it is taken for a system one.
                ApplicationInfo info = packageUtil.getApplicationInfo(packageName);
                app.appName = info != null ? info.loadLabel(packageManager).toString() : process.processName;
                app.icon = info != null ? info.loadIcon(packageManager) : packageManager.getDefaultActivityIcon();
                app.isSystem = info == null || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                list.add(app);
            }
            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (!clean && mOnActionListener != null)
                mOnActionListener.onScanProgressUpdated(CleanRamService.this, values[0], values[1]);
        }

        @Override
        protected void onPostExecute(List<AppProcessInfo> result) {
            if (clean) {
                PreferenceManager.getDefaultSharedPreferences(CleanRamService.this).edit()
                        .putLong(Values.TIME_LAST_CLEAN, System.currentTimeMillis()).commit();
            }
            if (mOnActionListener == null) return;
            if (clean) mOnActionListener.onCleanCompleted(CleanRamService.this, freed);
            else mOnActionListener.onScanCompleted(CleanRamService.this, result);
        }
    }
}
