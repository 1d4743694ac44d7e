/*
 * Runs a draggable overlay button over other apps that shows the percentage of RAM in use and
 * launches a cleaning screen. onCreate inflates three overlay windows: the button, a full-screen
 * rotating circle and a bottom close strip. It adds only the button, then installs a touch
 * listener that adds the circle and strip on press, moves the button while dragging, and on
 * release closes the service, starts cleaning, or slides the button to the nearer side through
 * move(). The button's layoutParams is shared between the main thread and the move() worker
 * thread, and timers keep the circle spinning by posting to main-thread handlers.
 */
package com.solbebex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbebex.cleaner.R;
import com.ralmerex.MainActivity;
import com.solbebex.ui.TranperentActivity;
import com.solbebex.utils.AppUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingButtonClean extends Service {

    /**
     * Static, so it counts drops into the close area for as long as the process lives, across
     * service instances; at 2 it turns the widget preference off and resets to 0.
     */
    private static int COUNT_CLOSE_VIEW = 0;
    /**
     * Every fourth call to startActivityClean opens MainActivity; the other calls open
     * TranperentActivity.
     */
    private final static long MAX_COUNT_CLEAN_BY_FLOATINGVIEW = 4;

    private ImageView img, imgCircle, imgClose;
    View view;
    private View circleView, viewClose;
    private WindowManager windowManager;
    private Display display;
    private Animation animRotate1, animationCircleViewSmall, animationCircleViewLarge;
    private WindowManager.LayoutParams layoutParams, layoutParamsClose, layoutParamsClean;
    private LayoutInflater layoutInflater;
    private TextView tvRamUsed;
    private long TIME_SHOW_FLOATING = 10000;
    /**
     * Time of the last press that was not a double tap; a new press less than 1000 ms later is
     * treated as a double tap and starts cleaning.
     */
    private static long timePress;
    private static boolean isScale = false;   // size of circle when move icon to pos close, default = false (original pic)
    /**
     * The button counts as in the close area when its y passes height / 1.3, e.g. 1920 / 1.3 ≈
     * 1476.9 on a 1920 px tall display.
     */
    private float PERCENT_HEIGTH_CLOSE = 1.3f;
    /**
     * Each timer fires after 10 ms and then every 500 ms, restarting the circle's rotation through
     * a main-thread handler.
     */
    private Timer timerCircleSmall, timerCircleLarge;
    private TimerTask timerTaskCircleSmall, timerTaskCircleLarge;

    /**
     * Worker started by move() for the edge slide; a new press interrupts it.
     */
    Thread thread;
    /**
     * Created while the service is constructed on the main thread, so runnables the move() worker
     * posts here update the window on the main thread.
     */
    private Handler handler = new Handler();

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    int iconHeight = 0;
    /**
     * Set once in onCreate from the measured icon; move() uses half of it to turn centre positions
     * into window x offsets.
     */
    int iconWidth = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        /* Get sharedPreferences */
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();

        // ScreenOnService is started each time this service is created.
        startService(new Intent(this, ScreenOnService.class));

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        layoutInflater = LayoutInflater.from(getApplicationContext());
        // Inflated with no parent because it becomes the root of its own overlay window.
        view = layoutInflater.inflate(R.layout.floating_view, null);

        /* Circle view ( large action in center screen) */
        circleView = layoutInflater.inflate(R.layout.circle_view, null);

        /* initialize window show close view*/
        viewClose = layoutInflater.inflate(R.layout.view_close, null);
        imgClose = (ImageView) viewClose.findViewById(R.id.imgClose);
        viewClose.setBackgroundColor(getResources().getColor(R.color.bg_close));

        img = (ImageView) view.findViewById(R.id.btn);
        imgCircle = (ImageView) circleView.findViewById(R.id.circle);
        tvRamUsed = (TextView) view.findViewById(R.id.ramUsed);

        long availMemory = AppUtil.getAvailMemory(this);
        long totalMemory = AppUtil.getTotalMemory(this);
        // Casting to double before dividing avoids integer division, e.g. total 4000 and available
        // 1000 give 3000 / 4000 * 100 = 75.0.
        double percentUsed = (double) (totalMemory - availMemory) / totalMemory * 100;
        // The cast truncates, so 75.9 shows as "75%".
        int percentUsed_i = (int) percentUsed;

        tvRamUsed.setText(percentUsed_i + "%");
        // Measured here in onCreate, before the first layout. move() relies on this value for the
        // icon's half width.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        iconWidth = img.getMeasuredWidth();

        // Button window sizes to its content and is not focusable, so key input stays with the app
        // underneath.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);

        layoutParamsClean = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);

        layoutParams.x = 0;
        // Starts the button at the left edge, vertically centred using the icon's measured height.
        layoutParams.y = display.getHeight() / 2 - img.getMeasuredHeight() / 2;
        // TOP | LEFT makes x and y absolute offsets from the screen's top-left corner, which the
        // drag and move() arithmetic assume.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        windowManager.addView(view, layoutParams);

        animRotate1 = AnimationUtils.loadAnimation(this, R.anim.rotate1);
        img.startAnimation(animRotate1);

        // Press shows the circle and close strip, drag moves the window, release decides the
        // outcome; the listener returns true only where it consumes the gesture.
        view.setOnTouchListener(new View.OnTouchListener() {
            private int initialX = 0;
            private int initialY = 0;
            private float initialTouchX = 0;
            private float  initialTouchY = 0;
            // deltaX and deltaY hold the finger's offset from the window origin at press time, so
            // the window keeps that offset while dragging.
            private int deltaX, deltaY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Double tap: start cleaning and take down the circle and close strip;
                        // removeView throws for a view that is not attached, hence each try.
                        if (System.currentTimeMillis() - timePress < 1000) {
                            startActivityClean();
                            try {
                                windowManager.removeView(circleView);
                                if (timerCircleSmall != null) timerCircleSmall.cancel();
                            } catch (Exception e) {
                            }
                            try {
                                windowManager.removeView(viewClose);
                            } catch (Exception e) {
                            }

                            return true;
                        } else {
                            timePress = System.currentTimeMillis();
                            // A press stops a snap still under way, so the drag alone moves the icon.
                            if (thread != null) thread.interrupt();

                            initialX = layoutParams.x;
                            initialY = layoutParams.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            // E.g. window x 0 and finger raw x 40 give deltaX 40; dragging the
                            // finger to 300 later sets x to 260.
                            deltaX = (int) Math.abs(initialX - initialTouchX);
                            deltaY = (int) Math.abs(initialY - initialTouchY);

                            Log.d("TEST", "POS: x = " + initialX + " y = " + initialY + " tx = " + initialTouchX + " ty = " + initialTouchY);

                            /**  show circle **/
                            final WindowManager.LayoutParams layoutParamsCircle =
                                    new WindowManager.LayoutParams(
                                            WindowManager.LayoutParams.MATCH_PARENT,
                                            WindowManager.LayoutParams.MATCH_PARENT,
                                            WindowManager.LayoutParams.TYPE_PHONE,
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                            PixelFormat.RGBA_8888);
                            animationCircleViewSmall = AnimationUtils.loadAnimation(FloatingButtonClean.this, R.anim.rotate1);
                            circleView.startAnimation(animationCircleViewSmall);

                            /* Create handler to start animation */
                            final Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    imgCircle.startAnimation(animationCircleViewSmall);
                                }
                            };

                            /* Create Timer */
                            timerCircleSmall = new Timer();
                            timerTaskCircleSmall = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(1);
                                }
                            };
                            // After 10 ms and then every 500 ms the rotation restarts, so the
                            // circle keeps turning for the whole drag.
                            timerCircleSmall.schedule(timerTaskCircleSmall, 10, 500);

                            windowManager.addView(circleView, layoutParamsCircle);

                            /* Set params for view close ( view show when drag icon cross it = move to close app )*/
                            layoutParamsClose =
                                    new WindowManager.LayoutParams(
                                            WindowManager.LayoutParams.MATCH_PARENT,
                                            (int) (display.getHeight() - display.getHeight() / PERCENT_HEIGTH_CLOSE - img.getHeight() / 2),
                                            WindowManager.LayoutParams.TYPE_PHONE,
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                            PixelFormat.RGBA_8888);
                            layoutParamsClose.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

                            /* Add viewClose to WindowManager */
                            imgClose.post(new Runnable() {
                                @Override
                                public void run() {
                                    int idAnim = R.anim.rotate1;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        idAnim = R.anim.push_down_in;
                                    }
                                    Animation animation = AnimationUtils.loadAnimation(FloatingButtonClean.this, idAnim);
                                    imgClose.startAnimation(animation);
                                }
                            });

                            windowManager.addView(viewClose, layoutParamsClose);
                            // Leaves the switch so the press returns false; the non-double-tap
                            // branch never falls into ACTION_UP.
                            break;
                        }

                    case MotionEvent.ACTION_UP:
                        int xScreen = display.getWidth() / 2;
                        int yScreen = display.getHeight() / 2;
                        // Uses the button's laid-out size to find its centre.
                        int xImg = layoutParams.x + img.getWidth() / 2;
                        int yImg = layoutParams.y + img.getHeight() / 2;

                        /** When user removed the floating bubble */
                        if (layoutParams.y > display.getHeight() / PERCENT_HEIGTH_CLOSE) {
                            try {
                                windowManager.removeView(view);
                                windowManager.removeView(viewClose);
                                windowManager.removeView(circleView);
                            } catch (Exception e) {
                            }

                            /* Setting option remove icon after 2 times move it to bottom */
                            COUNT_CLOSE_VIEW++;
                            if (COUNT_CLOSE_VIEW >= 2) {
                                editor.putBoolean("enable_widget", false);
                                editor.commit();
                                COUNT_CLOSE_VIEW = 0;
                            }

                            // stopSelf does not return here; the centre check below still runs
                            // with the current position.
                            stopSelf();
                        }

                        /** When user drops the floating bubble in the screen center **/
                        if (Math.abs(xScreen - xImg) <= 50 && Math.abs(yScreen - yImg) <= 50) {
                            startActivityClean();

                            /** Remove all views **/
                            if (timerCircleLarge != null) timerCircleLarge.cancel();
                            isScale = false;
                            try {
                                windowManager.removeView(circleView);
                                if (timerCircleSmall != null) timerCircleSmall.cancel();
                            } catch (Exception e) {
                            }
                            try {
                                windowManager.removeView(viewClose);
                            } catch (Exception e) {
                            }

                            return true;
                        }

                        /** When user released finger **/
                        try {
                            windowManager.removeView(viewClose);
                        } catch (Exception e) {
                        }
                        // The 50 ms delay lets the last layout update land; move() reads
                        // layoutParams.x when the runnable runs.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                move(layoutParams.x, layoutParams.y);
                            }
                        }, 50);

                        Log.d("TEST", "CLICKCLICK");

                        try {
                            // The timer is cancelled before removal so no further restarts are
                            // queued for a detached circle.
                            if (timerCircleSmall != null) timerCircleSmall.cancel();
                            windowManager.removeView(circleView);
                        } catch (Exception e) {
                        }

                        return true;

                    case MotionEvent.ACTION_MOVE:
                        xScreen = display.getWidth() / 2;
                        yScreen = display.getHeight() / 2;
                        // Position is the one from before this event; layoutParams is updated
                        // further down.
                        xImg = layoutParams.x + img.getWidth() / 2;
                        yImg = layoutParams.y + img.getHeight() / 2;

                        /* To change size of circle when you move icon to pos close app !*/
                        if (Math.abs(xScreen - xImg) <= 50 && Math.abs(yScreen - yImg) <= 50) {
                            // isScale makes the vibration and image swap happen once on entering
                            // the zone, not on every move event.
                            if (!isScale) {     // isScale = false
                                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(500);

                                /* Stop animation circle small */
                                if (timerCircleSmall != null) timerCircleSmall.cancel();
                                if (timerTaskCircleSmall != null) timerTaskCircleSmall.cancel();
                                if (animationCircleViewSmall != null) animationCircleViewSmall.cancel();

                                /* Change image circle */
                                imgCircle.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A TransitionDrawable with a single layer simply shows
                                        // black_hole1.
                                        Drawable[] arrayDrawable = new Drawable[1];
                                        arrayDrawable[0] = getResources().getDrawable(R.drawable.black_hole1);
                                        TransitionDrawable crossfader = new TransitionDrawable(arrayDrawable);
                                        imgCircle.setImageDrawable(crossfader);
                                    }
                                });

                                /* Change value */
                                isScale = true;

                                /* Animation circle again */
                                imgCircle.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        animationCircleViewLarge = AnimationUtils.loadAnimation(FloatingButtonClean.this, R.anim.rotate1);
                                        circleView.startAnimation(animationCircleViewLarge);

                                        /* Create handler to start animation */
                                        final Handler handler = new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);
                                                imgCircle.startAnimation(animationCircleViewLarge);
                                            }
                                        };

                                        /* Create Timer */
                                        timerCircleLarge = new Timer();
                                        timerTaskCircleLarge = new TimerTask() {
                                            @Override
                                            public void run() {
                                                handler.sendEmptyMessage(1);
                                            }
                                        };
                                        timerCircleLarge.schedule(timerTaskCircleLarge, 10, 500);
                                    }
                                });

                                removeViewClose();  // Hide the close area while the icon is in the center
                            }
                        } else {    // otherwise restore the original status

                            // Leaving the centre zone reverses the swap once: stop the large
                            // rotation, restore the image, restart the small timer, show the strip
                            // again.
                            if (isScale) {      // isScale = true

                                /* Stop animation circle large */
                                if (timerCircleLarge != null) timerCircleLarge.cancel();
                                if (timerTaskCircleLarge != null) timerTaskCircleLarge.cancel();
                                if (animationCircleViewLarge != null) animationCircleViewLarge.cancel();

                                /* Change image circle */
                                imgCircle.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imgCircle.setImageResource(R.drawable.black_hole1);
                                    }
                                });

                                /* Change value */
                                isScale = false;

                                /* Animation circle again */
                                imgCircle.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        /* Create handler to start animation */
                                        final Handler handler = new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);
                                                // Reuses the small animation loaded at press time.
                                                imgCircle.startAnimation(animationCircleViewSmall);
                                            }
                                        };

                                        /* Create Timer */
                                        timerCircleSmall = new Timer();
                                        timerTaskCircleSmall = new TimerTask() {
                                            @Override
                                            public void run() {
                                                handler.sendEmptyMessage(1);
                                            }
                                        };
                                        timerCircleSmall.schedule(timerTaskCircleSmall, 10, 500);
                                    }
                                });

                                addViewClose();     // Show the close area again
                            }
                        }

                        // Every move event inside the close area buzzes for 50 ms.
                        if (layoutParams.y > display.getHeight() / PERCENT_HEIGTH_CLOSE) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(50);
                        }

                        // New window origin is the raw finger position minus the offset taken at
                        // press.
                        int offsetX = (int) (event.getRawX()) - deltaX;
                        int offsetY = (int) (event.getRawY()) - deltaY;
                        layoutParams.x = offsetX;
                        layoutParams.y = offsetY;

                        // updateViewLayout throws if the button window has already been removed;
                        // the error is ignored.
                        try {  windowManager.updateViewLayout(view, layoutParams); } catch (Exception e) {}

                        break;
                }

                // Reached by the first press and by drags, which report the event as unconsumed.
                return false;
            }
        });
    }

    /**
     * Slides the button to the nearer side edge. It moves one pixel per step with a 1 ms sleep on
     * a worker thread, which ends early when a new press interrupts it. The worker only changes
     * layoutParams.x; each layout update is posted to the handler. Only preX is read; preY is ignored.
     */
    public void move(final int preX, int preY) {
        // x1 is the icon centre and x2 its distance to the right edge, e.g. width 1080, x 200 and
        // icon 100 give x1 = 250 and x2 = 830, so it slides left.
        int x1 = preX + iconWidth / 2;
        int x2 = display.getWidth() - x1;
        if (x1 < x2) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Counts the centre down one pixel per step to iconWidth / 2 + 1, so x ends at
                    // 1; from x1 = 250 that is 200 steps of at least 1 ms.
                    for (int i = x1; i > iconWidth / 2; i--) {
                        try {
                            // The static sleep pauses this worker; an interrupt from a new press
                            // ends the slide where the button is.
                            thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                        layoutParams.x = i - iconWidth / 2;

                        // Window updates run on the main thread; the runnable reads the shared
                        // layoutParams when it runs, so it shows the latest x.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {  windowManager.updateViewLayout(view, layoutParams);} catch (Exception e) {}
                            }
                        });
                    }
                }
            });

            thread.start();
        } else {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Starts at width − x2, which equals x1, and counts up while below width −
                    // half the button, e.g. 1080 width, x1 900 and 100 px icon end at i = 1029, x
                    // = 979.
                    for (int i = display.getWidth() - x2; i < display.getWidth() - img.getWidth() / 2; i++) {
                        try {
                            thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }

                        layoutParams.x = i - iconWidth / 2;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try { windowManager.updateViewLayout(view, layoutParams);} catch (Exception e) {}

                            }
                        });
                    }
                }
            });
            thread.start();
        }
    }

    private void removeViewClose() {
        try {
            // WindowManager throws when the strip is not attached; ignoring it makes repeated
            // calls harmless.
            windowManager.removeView(viewClose);
        } catch (Exception e) {
        }
    }

    private void addViewClose() {
        try {
            // Restarts the slide-in animation before re-adding; addView throws if the strip is
            // already attached, which is ignored.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
            imgClose.startAnimation(animation);
            windowManager.addView(viewClose, layoutParamsClose);
        } catch (Exception e) {
        }
    }

    private void startActivityClean() {
        // The count is read and written under the same key and committed synchronously before an
        // activity starts.
        long count_clean_by_floatingview = sharedPreferences.getLong("count_clean_by_floatingciew", 0);
        count_clean_by_floatingview++;
        editor.putLong("count_clean_by_floatingciew", count_clean_by_floatingview);
        editor.commit();

        // Start by floatingview
        if ((count_clean_by_floatingview % MAX_COUNT_CLEAN_BY_FLOATINGVIEW) == 0) {
            Intent intent = new Intent(FloatingButtonClean.this, MainActivity.class);
            // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, TranperentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("open_by_service", true);
            startActivity(intent);
        }

        if (windowManager != null && view != null) {
            // isShown guards against removing a button window that is no longer visible.
            if (view.isShown()) windowManager.removeView(view);
        }

        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defaults to true, so the button shows until a second drop into the close area turns it
        // off.
        boolean isFloatingButtonEnabled = sharedPreferences.getBoolean("enable_widget", true);

        if (!isFloatingButtonEnabled) {
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
            }
            stopSelf();
        } else {
            // Each start while enabled shows the clean_now toast, including restarts of an already
            // running service.
            Toast.makeText(this, getString(R.string.clean_now), Toast.LENGTH_SHORT).show();
        }

        // START_STICKY lets the system recreate the service after it is killed, and onCreate then
        // adds the button again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
