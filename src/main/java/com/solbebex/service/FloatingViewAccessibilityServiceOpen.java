/*
 * Shows a full-screen overlay over other apps, inflated from layout_service_step_accessibility,
 * until the user taps it. The tap removes the window and stops the service. onDestroy removes the
 * window only while the layout is still attached, which covers a stop that comes before any tap.
 */
package com.solbebex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solbebex.cleaner.R;

public class FloatingViewAccessibilityServiceOpen extends Service {

    private WindowManager windowManager;
    private LinearLayout testLayout;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        testLayout = (LinearLayout) inflater.inflate(R.layout.layout_service_step_accessibility, null);


        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        // The layout holds this window until the tap handler removes it, or until onDestroy does
        // when the service stops first.
        windowManager.addView(testLayout, params);

        // A tap anywhere in the layout closes the overlay.
        testLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (testLayout!=null){
                    windowManager.removeView(testLayout);
                }
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A parent is present only while the layout is attached to a window, so removeView is
        // skipped once it has been detached.
        if (testLayout.getParent() != null) {
            windowManager.removeView(testLayout);
        }
    }
}
