/*
 * Shows a full-screen overlay that cycles through the icons of the apps in
 * BatterySaveActivity.appProcessInfosChoiced, with a label such as "3/5", while it listens for an
 * "EXIT" broadcast. onCreate builds the overlay and both animations, and onStartCommand reads the
 * app total and starts the icon animation, whose end handler advances count and starts the next
 * run. When count reaches total, the service stops at once if "EXIT" has already set completed;
 * otherwise it waits 10 s, opens ToolBoxActivity and stops. onDestroy opens
 * BatteryCompletedActivity with count, sends "EMPTY_LISTVIEW" and removes the overlay.
 */
package com.solbebex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbebex.cleaner.R;
import com.solbebex.model.BroadcastReceiver;
import com.solbebex.ui.BatteryCompletedActivity;
import com.solbebex.ui.BatterySaveActivity;
import com.solbebex.ui.ToolBoxActivity;
import com.solbebex.utils.Values;
import com.solbebex.widget.TextViewAppName;

public class FloatingViewAccessibilityService extends Service implements AccessibilityService.SavingAppCompleted {
    /**
     * Total time in ms for cycling through every icon; onStartCommand divides it by the app count
     * to get the duration of one icon.
     */
    public static final long TOTAL_TIME = 10000;
    private WindowManager windowManager;
    private LinearLayout testLayout;
    private ImageView imgIcon;
    private Button btnExit;
    private ImageView imgBg;

    /**
     * The icon scale animation; its duration is set on each start command, and its end listener
     * drives count forward.
     */
    Animation animationIcon;
    private BroastCastFinish broastCastFinish;
    /**
     * Set by the "EXIT" receiver; it decides whether reaching the total stops the service at once
     * or only after the ToolBox delay.
     */
    private boolean completed = false;
    private int total;
    /**
     * Icons shown so far: reset to 0 on each start command, raised on each end of the icon
     * animation, and passed as the "save" extra in onDestroy.
     */
    private int count;
    private TextViewAppName tvSaving;
    /**
     * Kept so that onDestroy can cancel the pending ToolBox launch.
     */
    private Runnable openToolBox;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        completed = false;
        broastCastFinish = new FloatingViewAccessibilityService.BroastCastFinish();
        IntentFilter filter = new IntentFilter("EXIT");
        registerReceiver(broastCastFinish, filter);
        // Hands this instance to AccessibilityService as its SavingAppCompleted callback and
        // resets countAppForceStop to 0 for the new run.
        AccessibilityService.savingAppCompleted = this;
        AccessibilityService.countAppForceStop = 0;

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it becomes the root view of the window added below.
        testLayout = (LinearLayout) inflater.inflate(R.layout.layout_force_stop_apps, null);

        btnExit = testLayout.findViewById(R.id.btnExit);
        tvSaving = testLayout.findViewById(R.id.tvSaving);
        imgIcon = testLayout.findViewById(R.id.imgIcon);
        imgBg = testLayout.findViewById(R.id.imgBg);
        final Animation animationBg = AnimationUtils.loadAnimation(this, R.anim.rotate2);
        animationBg.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keep the background rotating by restarting it each time it ends
                imgBg.startAnimation(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imgBg.startAnimation(animationBg);
        animationIcon = AnimationUtils.loadAnimation(this, R.anim.scale_room_out);
        // A final copy so that the inner Runnable can restart the same animation.
        final Animation finalAnimation = animationIcon;
        animationIcon.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With 3 chosen apps, the first end makes count 1 and shows the icon at index 0,
                // and the third makes count 3; a fourth end gives 4, which is more than the size,
                // so the chain stops.
                count++;
                if (count <= BatterySaveActivity.appProcessInfosChoiced.size()) {
                    imgIcon.setImageDrawable(BatterySaveActivity.appProcessInfosChoiced.get(count - 1).icon);
                    // The 100 ms delay lets the new icon show before the label updates and the
                    // animation restarts.
                    imgIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvSaving.setText(count + "/" + total);
                            imgIcon.startAnimation(finalAnimation);
                            // Checked after the restart, so the last icon still animates once more
                            // before the stop or the ToolBox wait.
                            if (count >= total) {
                                if (completed) {
                                    stopSelf();
                                } else {
                                    imgIcon.postDelayed(openToolBox = new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(FloatingViewAccessibilityService.this, ToolBoxActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            stopSelf();
                                        }
                                    }, 10000);
                                }
                            }
                        }
                    }, 100);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Full-screen translucent overlay above other apps.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        windowManager.addView(testLayout, params);

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK is needed because a Service has no activity task; CLEAR_TOP brings back
                // an existing BatterySaveActivity by clearing the activities above it.
                Intent intent = new Intent(FloatingViewAccessibilityService.this, BatterySaveActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                FloatingViewAccessibilityService.this.stopSelf();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            count = 0;
            // Throws on a null intent or missing extras; the catch then stops the service, so no
            // static overlay is left on screen.
            total = intent.getExtras().getInt("count_app", 0);
            // Spreads TOTAL_TIME across the apps, e.g. 5 apps give 2000 ms per icon. A total of 0
            // throws ArithmeticException, which the catch turns into a stop, as no animation starts.
            animationIcon.setDuration(TOTAL_TIME / total);
            imgIcon.startAnimation(animationIcon);
        } catch (Exception e) {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Runs on every stop, whatever its cause, so the completion screen always opens with the
        // number of icons shown.
        Intent intent = new Intent(this, BatteryCompletedActivity.class);
        intent.putExtra("save", count);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        super.onDestroy();
        // The receiver is unregistered, and the list-clearing broadcast sent, only when onCreate
        // got as far as creating the receiver.
        if (broastCastFinish != null) {
            unregisterReceiver(broastCastFinish);
            Intent emptyListIntent = new Intent("EMPTY_LISTVIEW");
            sendBroadcast(emptyListIntent);
        }
        Values.startAccessibility = false;
        // A stop before the 10 s wait ends cancels the wait, so no screen opens after this one.
        imgIcon.removeCallbacks(openToolBox);
        if (testLayout != null) {
            windowManager.removeView(testLayout);
        }
    }

    @Override
    public void completed(int stoppedCount) {
        // Stops when the reported index passes total, and then reads nothing more from the list.
        if (stoppedCount > total) {
            stopSelf();
            return;
        }
        // Shows the icon at index stoppedCount and restarts the animation; the end handler of that
        // animation then also advances count.
        imgIcon.setImageDrawable(BatterySaveActivity.appProcessInfosChoiced.get(stoppedCount).icon);
        imgIcon.startAnimation(animationIcon);
        tvSaving.setText(stoppedCount + "/" + total);
    }

    @Override
    public void start(int posi) {
        try {
            // Logs the current time in milliseconds under the tag "time".
            Log.e("time", System.currentTimeMillis() + "");
            int length = BatterySaveActivity.appProcessInfosChoiced.size();
            for (int i = 0; i < length; i++) {
                break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receiver for "EXIT": it marks the run as completed, and if every icon has already been shown
     * it stops now. If a ToolBox launch is pending, onDestroy cancels it.
     */
    class BroastCastFinish extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            FloatingViewAccessibilityService.this.completed = true;
            if (count >= total) {
                stopSelf();
            }
        }
    }
}
