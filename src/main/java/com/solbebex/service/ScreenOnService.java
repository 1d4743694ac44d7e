/*
 * Keeps a screen-on receiver registered for as long as the service lives. On each screen-on it
 * starts FloatingButtonClean at most once every four hours, and it tracks the last launch in the
 * "last_time_floatingview_show" default preference. START_STICKY asks the system to recreate the
 * service after it is killed.
 */
package com.solbebex.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

public class ScreenOnService extends Service {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms, which is four hours and fits in int arithmetic before
     * the widening to long.
     */
    private long TIME_SHOW_FLOATING = 4 * 60 * 60 * 1000;
    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is registered here and unregistered in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                editor = sharedPreferences.edit();
                // The default of 0 makes the first screen-on always pass the check, since the
                // current time minus 0 is far more than four hours.
                long last_time = sharedPreferences.getLong("last_time_floatingview_show", 0);
                // If the last launch was 3 hours ago, the gap is 10,800,000 ms, below 14,400,000,
                // so nothing starts.
                if ((System.currentTimeMillis() - last_time) >= TIME_SHOW_FLOATING) {
                    startService(new Intent(context, FloatingButtonClean.class));
                    editor.putLong("last_time_floatingview_show", System.currentTimeMillis());
                    // commit writes the new time to disk before it returns, so the next screen-on
                    // reads it.
                    editor.commit();
                }
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
