/*
 * Declares a started service with no behaviour of its own; onBind returns no binder.
 */
package com.solbebex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceSms extends Service {

    public ServiceSms() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
