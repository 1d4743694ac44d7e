package com.solbebex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbebex.utils.SecurityUtils;
import com.solbebex.utils.Values;

/**
 * On action_cleaned, adds the freed bytes (long extra cleaned) to the encrypted cleaned_total and
 * cleaned_today that LevelActivity reads through SecurityUtils.
 */
public class CleanedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long cleaned = intent.getLongExtra(Values.CLEANED, 0);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit()
                .putString(Values.CLEANED_TOTAL, SecurityUtils.encryptString("" + (SecurityUtils.getTotalLong(sharedPreferences) + cleaned)))
                .putString(Values.CLEANED_TODAY, SecurityUtils.encryptString("" + (SecurityUtils.getTodayLong(sharedPreferences) + cleaned)))
                .commit();
    }
}
