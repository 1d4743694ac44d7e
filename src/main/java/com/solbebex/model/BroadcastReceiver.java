package com.solbebex.model;

import android.content.Context;
import android.content.Intent;

/**
 * A receiver that does nothing by itself; subclasses add their handling after super.onReceive.
 */
public class BroadcastReceiver extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
