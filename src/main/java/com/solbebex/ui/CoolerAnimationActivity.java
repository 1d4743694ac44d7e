/*
 * Plays a timed cooling animation with a wind sound and then leaves the screen. onCreate schedules
 * every step up front: snow falls and fades for 3000 ms, the first layer is hidden at 1000 ms, and
 * a zoomed completion image appears at 3100 ms. When that zoom ends, a full-screen ad is shown one
 * second later and the activity finishes. If the intent carries the "CoolerAnimationActivity"
 * extra, the screen instead moves on to CoolerActivity at 3800 ms; without the extra, it asks the
 * bound CleanRamService to clean all processes at 500 ms. onDestroy drops the handler's pending
 * steps, unbinds the service and releases the player.
 */
package com.solbebex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralmerex.MainActivity;
import com.solbebex.bean.AppProcessInfo;
import com.solbebex.cleaner.R;
import com.solbebex.service.CleanRamService;
import com.solbebex.utils.Utils;

import java.util.List;

public class CoolerAnimationActivity extends Activity implements CleanRamService.OnPeocessActionListener {
    private ImageView snow1, snow2, aircom, cooldone;
    private Animation zoom;
    private MediaPlayer mPlayer;
    private AudioManager audio;
    private RelativeLayout relativeCooldone, relative;
    private CleanRamService mCoreService;
    /**
     * True when the launching intent lacks the "CoolerAnimationActivity" extra. It decides between
     * asking the service to clean and handing over to CoolerActivity.
     */
    private boolean isOpenByNotification;
    // Runs the timed steps onCreate posts, so that onDestroy can drop the ones still pending.
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("CoolerAnimationActivity")) {
            isOpenByNotification = false;
        } else {
            isOpenByNotification = true;
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setContentView(R.layout.activity_cooler_animation);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC); // âm lượng hiện tại
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        // create returns null when the sound cannot be prepared, so playback is skipped in that
        // case.
        mPlayer = MediaPlayer.create(this, R.raw.wind_sound);
        if (mPlayer != null) {
            mPlayer.start();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
        relative = (RelativeLayout) findViewById(R.id.relative);
        aircom = (ImageView) findViewById(R.id.aircom);
        aircom.setBackgroundResource(R.drawable.aircom_on);
        // One second in, the overlay group is hidden, leaving the air-conditioner image in view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aircom.setBackgroundResource(R.drawable.aircom_on);
                relative.setVisibility(View.GONE);
            }
        }, 1000);
        cooldone = (ImageView) findViewById(R.id.cool_done);
        relativeCooldone = (RelativeLayout) findViewById(R.id.relativeCoolDone);
        // At 3100 ms, just after the 3000 ms snow fall has ended, the completion image and its
        // background appear and zoom in, and the status bar switches to the completion colour.
        handler.postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                cooldone.setBackgroundResource(R.drawable.cool_done);
                relativeCooldone.setBackgroundColor(getResources().getColor(R.color.cool_done_background));
                zoom = AnimationUtils.loadAnimation(CoolerAnimationActivity.this, R.anim.zoom_int_cool_done);
                cooldone.startAnimation(zoom);
                zoom.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // This one-second wait is posted on the view's own queue rather than on
                        // handler, so it is not among the steps that onDestroy removes.
                        cooldone.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.showFullAds();
                                finish();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                if (Utils.isLollipop()) {
                    window.setStatusBarColor(getResources().getColor(R.color.status_bar_cooler_animation));
                }
            }
        }, 3100);
        // With the extra present, as CoolerDetectActivity sends it, the screen opens
        // CoolerActivity with action "cooldone" at 3800 ms and finishes, 700 ms after the
        // completion image appears.
        if (!isOpenByNotification) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(CoolerAnimationActivity.this, CoolerActivity.class);
                    intent.setAction("cooldone");
                    startActivity(intent);
                    finish();
                }
            }, 3800);
        }
        snow1 = (ImageView) findViewById(R.id.snow1);
        snow2 = (ImageView) findViewById(R.id.snow2);
        // The bitmap is decoded only to read its height, so the snow starts one image-height above
        // its place. For example, with a 120 px image the views move from -120 px to +1000 px on
        // the y axis while fading from opaque to transparent over 3000 ms.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.fall_snow1);
        // true makes the alpha and translate parts share one interpolator. The same set object
        // drives both snow views, so they fall in step.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(3000);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -bm.getHeight(), 1000);
        translateAnimation.setDuration(3000);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        snow1.startAnimation(animationSet);
        snow2.startAnimation(animationSet);
        // For a notification launch the cleaning is only tried 500 ms later, once the service bound
        // here has connected; until then mCoreService is null and the cleaning call is skipped.
        bindService(new Intent(this, CleanRamService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        if (isOpenByNotification) {
            snow1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCoreService != null) {
                        mCoreService.cleanAllProcess();
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every step still pending on handler, so none of them starts CoolerActivity or
        // touches views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        unbindService(mServiceConnection);
        // If create returned null, the NullPointerException from pause is caught and ignored here.
        try {
            mPlayer.pause();
            mPlayer.release();
            mPlayer = null;
        } catch (Exception e) {

        }
    }

    /**
     * Stores the service once it is bound and registers this activity for its callbacks. Until
     * onServiceConnected runs, mCoreService stays null.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCoreService = ((CleanRamService.ProcessServiceBinder) service).getService();
            mCoreService.setOnActionListener(CoolerAnimationActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mCoreService.setOnActionListener(null);
            mCoreService = null;
        }
    };

    /**
     * The scan and clean callbacks are left empty. This screen only starts cleanAllProcess and
     * does not react to its progress or result.
     */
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
    public void onCleanCompleted(Context context, long ramSize) {

    }

}
