/*
 * Runs a one-shot RAM clean behind an animated overlay, unless the stored last-clean time is
 * within four minutes, in which case it shows a toast and finishes at once. onCreate binds
 * CleanRamService; the connection callback registers this activity as listener and starts
 * cleanAllProcess, and onCleanCompleted stores the freed amount in freeRam. Meanwhile five Timers
 * post messages 1 to 5 to the main-thread handler about once a second, and each message swaps in a
 * random app icon and replays one of five animations. After four seconds the timers stop and a
 * "cleaned" image slides off screen, and the end of that slide finishes the activity. onDestroy
 * then shows the freed amount, broadcasts it and may open LevelActivity.
 */
package com.solbebex.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbebex.PaddyApplication;
import com.solbebex.bean.AppProcessInfo;
import com.solbebex.cleaner.R;
import com.solbebex.model.Apps;
import com.solbebex.service.CleanRamService;
import com.solbebex.utils.ApplicationUtils;
import com.solbebex.utils.ConnectionUtility;
import com.solbebex.utils.StorageUtil;
import com.solbebex.utils.Utils;
import com.solbebex.utils.Values;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TranperentActivity extends Activity implements Animation.AnimationListener,
        CleanRamService.OnPeocessActionListener {
    /**
     * One animation, image view, timer and timer task per slot; slot n is driven by handler
     * message n.
     */
    private Animation animation1, animation2, animation3, animation4, animation5;
    private ImageView imgIcon1, imgIcon2, imgIcon3, imgIcon4, imgIcon5;
    private Timer timer1, timer2, timer3, timer4, timer5;
    private TimerTask timerTask1, timerTask2, timerTask3, timerTask4, timerTask5;

    /**
     * Icons the handler picks from; onCreate points this at the static
     * PaddyApplication.DRAWABLE_LIST rather than building its own copy.
     */
    Drawable[] drawables;
    private ImageView imageView;
    private RelativeLayout root;

    private ImageView imgCleaned;
    private int[] icons = {
            R.drawable.ic_call_log_type1,
            R.drawable.ic_call_log_type2,
            R.drawable.ic_call_log_type3,
            R.drawable.card_icon_autorun,
            R.drawable.card_icon_media,
            R.drawable.card_icon_speedup,
            R.drawable.card_icon_trash,
    };

    /**
     * Builds a fresh icon array from ApplicationUtils.getAllApps, one entry per app in list order;
     * onCreate fills the shared static array the same way inline.
     */
    private void getListDrawable(){
        List<Apps> appsList = ApplicationUtils.getAllApps(TranperentActivity.this);
        drawables = new Drawable[appsList.size()];
        for (int i = 0; i < appsList.size(); i++) {
            drawables[i] = appsList.get(i).getAppIcon();
        }
    }

    // Each message shows a random app icon on the matching view and restarts its animation
    private Handler handler = new Handler(){
        // The handler is created with the activity on the main thread, so Timer threads only send
        // message numbers and all view changes happen here. With 10 icons, nextInt(10) yields an
        // index from 0 to 9.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    imgIcon1.setImageDrawable(drawables[new Random().nextInt(drawables.length)]);
                    imgIcon1.startAnimation(animation1);
                    break;

                case 2:
                    imgIcon2.setImageDrawable(drawables[new Random().nextInt(drawables.length)]);
                    imgIcon2.startAnimation(animation2);
                    break;

                case 3:
                    imgIcon3.setImageDrawable(drawables[new Random().nextInt(drawables.length)]);
                    imgIcon3.startAnimation(animation3);
                    break;

                case 4:
                    imgIcon4.setImageDrawable(drawables[new Random().nextInt(drawables.length)]);
                    imgIcon4.startAnimation(animation4);
                    break;

                case 5:
                    imgIcon5.setImageDrawable(drawables[new Random().nextInt(drawables.length)]);
                    imgIcon5.startAnimation(animation5);
                    break;
            }
        };
    };

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private AudioManager audio;
    private static final float PERCENT_MAX_VOLUME = 0.2f;
    private CleanRamService mCoreService;
    /**
     * Set when onCreate exits early so onDestroy skips the result toast, broadcast and
     * LevelActivity launch; onDestroy clears it again.
     */
    private boolean isNotToast = false;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TranperentActivity.this);
        editor = sharedPreferences.edit();
        // time_last_clean defaults to -1, so with nothing stored the difference is roughly the
        // current epoch time, far above MAX_TIME_CLEAN_RAM, and the clean runs.
        long time = sharedPreferences.getLong("time_last_clean", -1L);
        // Skip cleaning if the last clean happened within the last four minutes
        if (System.currentTimeMillis() - time <= Values.MAX_TIME_CLEAN_RAM) {
            Toast.makeText(TranperentActivity.this, getString(R.string.your_device_has_been_cleaned), Toast.LENGTH_SHORT).show();
            isNotToast = true;
            finish();
            return;
        }
        // The layout is only inflated on the cleaning path; the early return above finishes
        // without any views.
        setContentView(R.layout.activity_tranperent);
        imageView = (ImageView) findViewById(R.id.imgClean);
        imgCleaned = (ImageView) findViewById(R.id.imgCleaned);
        root = (RelativeLayout) findViewById(R.id.root);

        // Icons are gathered only while the application-wide static array is null, so later
        // launches in the same process reuse it instead of querying every app again.
        if(PaddyApplication.DRAWABLE_LIST == null){
            List<Apps> appsList = ApplicationUtils.getAllApps(TranperentActivity.this);
            PaddyApplication.DRAWABLE_LIST = new Drawable[appsList.size()];
            for (int i = 0; i < appsList.size(); i++) {
                PaddyApplication.DRAWABLE_LIST[i] = appsList.get(i).getAppIcon();
            }
        }
        drawables = PaddyApplication.DRAWABLE_LIST;

        imgIcon1 = (ImageView) findViewById(R.id.imgIcon1);
        imgIcon2 = (ImageView) findViewById(R.id.imgIcon2);
        imgIcon3 = (ImageView) findViewById(R.id.imgIcon3);
        imgIcon4 = (ImageView) findViewById(R.id.imgIcon4);
        imgIcon5 = (ImageView) findViewById(R.id.imgIcon5);

        animation1 = AnimationUtils.loadAnimation(TranperentActivity.this, R.anim.move1);
        animation2 = AnimationUtils.loadAnimation(TranperentActivity.this, R.anim.move2);
        animation3 = AnimationUtils.loadAnimation(TranperentActivity.this, R.anim.move3);
        animation4 = AnimationUtils.loadAnimation(TranperentActivity.this, R.anim.move4);
        animation5 = AnimationUtils.loadAnimation(TranperentActivity.this, R.anim.move5);

        // Only animation1 gets RESTART, and a repeat mode matters only if the loaded animation has
        // a repeat count above zero.
        animation1.setRepeatMode(Animation.RESTART);
        imgIcon1.startAnimation(animation1);
        imgIcon2.startAnimation(animation2);
        imgIcon3.startAnimation(animation3);
        imgIcon4.startAnimation(animation4);
        imgIcon5.startAnimation(animation5);

        animation1.setAnimationListener(this);
        animation1.setAnimationListener(this);
        animation1.setAnimationListener(this);
        animation1.setAnimationListener(this);
        animation1.setAnimationListener(this);

        // Each Timer runs its task on its own background thread, which is why the tasks only post
        // to the handler instead of touching views.
        timer1 = new Timer();
        timer2 = new Timer();
        timer3 = new Timer();
        timer4 = new Timer();
        timer5 = new Timer();

        timerTask1 = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(1);

            }
        };
        timerTask2 = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(2);

            }
        };
        timerTask3 = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(3);

            }
        };
        timerTask4 = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(4);

            }
        };
        timerTask5 = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(5);

            }
        };

        // The first delays of 100, 300, 500, 700 and 1200 ms (timers 1, 3, 2, 4, 5) stagger the
        // slots so icons don't change together. Each slot then repeats every 1000 ms until the
        // 4000 ms runnable below cancels it.
        timer1.schedule(timerTask1, 100, 1000);
        timer2.schedule(timerTask2, 500, 1000);
        timer3.schedule(timerTask3, 300, 1000);
        timer4.schedule(timerTask4, 700, 1000);
        timer5.schedule(timerTask5, 1200, 1000);
        // BIND_AUTO_CREATE creates the service if it is not running; cleaning itself starts in
        // onServiceConnected, not here.
        bindService(new Intent(TranperentActivity.this, CleanRamService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);
        // The loop body runs exactly once, posting one runnable 4000 ms later on the icon handler,
        // which is tied to the main thread.
        for (int i = 0; i < 1; i++) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cancelling stops new messages, but one already queued on the handler can
                    // still swap an icon once more.
                    cancelTimers();

                    imgIcon1.setImageResource(-1);
                    imgIcon2.setImageResource(-1);
                    imgIcon3.setImageResource(-1);
                    imgIcon4.setImageResource(-1);
                    imgIcon5.setImageResource(-1);

                    imageView.setVisibility(View.GONE);
                    root.setBackgroundColor(Color.TRANSPARENT);

                    imgCleaned.setVisibility(View.VISIBLE);

                    // Display width and height are in pixels. On a 1080 x 1920 screen the image
                    // moves 2160 right and 3840 down, well past the screen edge.
                    Display display = getWindowManager().getDefaultDisplay();
                    int width = display.getWidth();
                    int height = display.getHeight();

                    TranslateAnimation translateAnimation = new TranslateAnimation(0, width * 2, 0, height * 2);
                    translateAnimation.setDuration(1500);

                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            imgCleaned.setVisibility(View.GONE);
                            // This is the normal way the activity ends after a clean, which lets
                            // onDestroy report the result.
                            finish();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    imgCleaned.startAnimation(translateAnimation);

                }
            }, 4000);

        }

        // Sound is treated as enabled when enable_sound was never stored.
        if (sharedPreferences.getBoolean("enable_sound", true)) {
            audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int volumeLevel = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(volumeLevel, (int) (maxVolume * PERCENT_MAX_VOLUME)), 0);
        }
    }

    /**
     * Amount freed, as reported by onCleanCompleted and shown through StorageUtil.convertStorage.
     * It stays 0 if the clean has not completed before onDestroy runs.
     */
    private long freeRam;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mCoreService.setOnActionListener(null);
            mCoreService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The listener is set before cleanAllProcess so the service's completion callback
            // reaches onCleanCompleted on this activity.
            mCoreService = ((CleanRamService.ProcessServiceBinder) service).getService();
            mCoreService.setOnActionListener(TranperentActivity.this);
            if (mCoreService != null) {
                mCoreService.cleanAllProcess();
            }
        }
    };

    private void cancelTimers() {
        timer1.cancel();
        timer2.cancel();
        timer3.cancel();
        timer4.cancel();
        timer5.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the early finish in onCreate, bindService never ran, so unbindService throws
        // IllegalArgumentException; the empty catch lets onDestroy continue.
        try {
            unbindService(mServiceConnection);
        } catch (Exception e) {
        }
        // Leaving before the 4000 ms runnable: stop the icon timers and drop what is still queued.
        if (timer1 != null) {
            cancelTimers();
        }
        handler.removeCallbacksAndMessages(null);
        if (isNotToast) isNotToast = false;
        else {
            Toast toast = new Toast(TranperentActivity.this);

            View viewToast = View.inflate(TranperentActivity.this, R.layout.layout_toast, null);

            TextView tvFreeRam = (TextView) viewToast.findViewById(R.id.tvFreeRam);

            tvFreeRam.setText(getString(R.string.toast_cleaned) + " " + StorageUtil.convertStorage(freeRam));

            toast.setView(viewToast);

            toast.setGravity(Gravity.CENTER, 0, 0);

            toast.setDuration(Toast.LENGTH_LONG);

            toast.show();

            // Other components receive the freed amount as a long extra named cleaned under the
            // action action_cleaned.
            Intent intent = new Intent("action_cleaned");

            intent.putExtra("cleaned", freeRam);

            sendBroadcast(intent);

            // LevelActivity opens only when the launching intent explicitly carries
            // open_by_service set to false and ConnectionUtility reports a connection; a missing
            // extra skips it.
            if(getIntent().hasExtra("open_by_service")
                    && !getIntent().getExtras().getBoolean("open_by_service", false)){
                if(ConnectionUtility.isConnected(TranperentActivity.this)){
                    if(Utils.eventInVNRunning(TranperentActivity.this)){
                        startActivity(new Intent(TranperentActivity.this, LevelActivity.class));
                    }else {
                        startActivity(new Intent(TranperentActivity.this, LevelActivity.class));
                    }
                }

            }
        }
    }

    @Override
    public void onScanStarted(Context context) {

    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {

    }

    @Override
    public void onScanCompleted(Context context, List<AppProcessInfo> apps) {

    }

    @Override
    public void onCleanStarted(Context context) {

    }

    @Override
    public void onCleanCompleted(Context context, final long cacheSize) {
        // Stores the size for the toast and broadcast in onDestroy, which reads it when the
        // activity finishes.
        freeRam = cacheSize;
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 4000);
    }

}
