/*
 * Shows the result screen after a RAM clean, using the freeable amount and the earlier available
 * memory passed in the launching intent. It tints the header by the freeable amount and, when the
 * intent's "clean" flag is true, binds CleanRamService and runs the wave, trash and counter
 * animations for six seconds before showing a tick and a summary. When the flag is false it shows
 * the finished state at once with a nearly empty wave. The wave animation is cancelled in onPause
 * and the service is unbound in onDestroy.
 */
package com.solbebex.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solbebex.bean.AppProcessInfo;
import com.solbebex.cleaner.R;
import com.solbebex.model.StorageSize;
import com.solbebex.service.CleanRamService;
import com.solbebex.utils.AppUtil;
import com.solbebex.utils.StorageUtil;
import com.solbebex.utils.Utils;
import com.solbebex.utils.Values;
import com.solbebex.utils.WaveHelper;
import com.solbebex.view.RecycleWaterLayout;
import com.solbebex.view.WaveView;
import com.solbebex.widget.TextViewRobotoLight;
import com.solbebex.widget.TextViewRobotoRegular;

import java.text.DecimalFormat;
import java.util.List;
import java.util.TimerTask;

/**
 * Implements the service listener only so that onServiceConnected can register this activity;
 * every callback below is empty.
 */
public class CleanCompleted extends Activity implements CleanRamService.OnPeocessActionListener {
    private WaveView waveView;
    private WaveHelper mWaveHelper;

    private RecycleWaterLayout trash;
    private RelativeLayout layout_ads_main_screen;
    private AdView g_adView;
    StorageSize storageSize;

    private int mBorderColor;
    private int mBorderWidth = 2;

    /**
     * Start and end water levels given to WaveHelper; newLevel of 0.01 leaves the circle almost
     * empty when the animation ends.
     */
    private float oldLevel = 0;
    private float newLevel = 0.01f;
    private float waveHeight;
    private TextViewRobotoRegular tvCounter,tvType;
    private TextViewRobotoLight tvCleaning;
    /**
     * Pixel size of 200dp, used as the trash view width and as the scale that turns the animated
     * water ratio into a pixel height.
     */
    private int width;

    private ImageView color_main, tick;
    private int color;
    private LinearLayout message,rate,share,textic;
    private LinearLayout cleanedRam;
    private TextViewRobotoRegular ramCleaned;
    int i;
    /**
     * aValiableRamReceiver is the "valiable" extra, the memory available before cleaning;
     * aValiableRam is read fresh from AppUtil after layout.
     */
    private long aValiableRam, aValiableRamReceiver;
    private long totalRam;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * The "freeable" extra; it picks the header colour and feeds the countdown and the final
     * summary text.
     */
    private long freeAble;


    /**
     * Builds a smart banner in code, stretches it to the full container width, centres it
     * horizontally, adds it to the given container and starts loading a plain ad request.
     */
    private void showGBannerAds(final ViewGroup myview_ads) {
        g_adView = new AdView(this);
        g_adView.setAdSize(AdSize.SMART_BANNER);
        g_adView.setBackgroundColor(Color.TRANSPARENT);
        g_adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        g_adView.setLayoutParams(params);
        myview_ads.addView(g_adView);

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        g_adView.loadAd(adRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_completed);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        // On Lollipop and later, the translucent flag must be cleared and the
        // system-bar-background flag set, or setStatusBarColor has no effect.
        if (Utils.isLollipop()) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bg_main));
        }

        layout_ads_main_screen = (RelativeLayout) findViewById(R.id.layout_ads_main_screen);
        showGBannerAds(layout_ads_main_screen);

        tick = (ImageView) findViewById(R.id.tick);
        message = (LinearLayout) findViewById(R.id.mesage);
        cleanedRam = (LinearLayout) findViewById(R.id.cleanedRam);
        color_main = (ImageView) findViewById(R.id.color_main);
        ramCleaned = (TextViewRobotoRegular) findViewById(R.id.ramCleaned);
        tvCounter = (TextViewRobotoRegular) findViewById(R.id.tvCounter);
        tvType = (TextViewRobotoRegular) findViewById(R.id.type);
        trash = (RecycleWaterLayout) findViewById(R.id.trash);
        tvCleaning = (TextViewRobotoLight) findViewById(R.id.tvCleaning);

        width = (int) com.solbebex.widget.circleprogress.Utils.dp2px(getResources(), 200);
        trash.setWidth(width);
        // The 6000 ms duration matches the countdown and the delayed summary below, so all three
        // finish together.
        trash.setDuration(Values.TIME_ANIMATION);
        trash.setCount_trash(10);
        int height_water = (int) com.solbebex.widget.circleprogress.Utils.dp2px(getResources(), 180);
        trash.setHeight_water(height_water);
        trash.init();

        rate = (LinearLayout) findViewById(R.id.rate);
        share = (LinearLayout) findViewById(R.id.share);
        textic=(LinearLayout)findViewById(R.id.counter);
        // The rate view opens Utils.shareClick with this package's store listing, and the view
        // with id share only closes the screen.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.shareClick(CleanCompleted.this, "http://play.google.com/store/apps/details?id=" + getPackageName());
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The launching intent must carry extras, because getExtras() is dereferenced directly;
        // missing keys fall back to 0.
        freeAble = getIntent().getExtras().getLong("freeable", 0);
        aValiableRamReceiver = getIntent().getExtras().getLong("valiable", 0);
        // Three colour bands: for example, 100 gives ram_low_100, 250 gives ram_100_300, and 300
        // or more gives ram_hight_300.
        if (freeAble <= 100) {
            color = getResources().getColor(R.color.ram_low_100);
        } else if (100 < freeAble && freeAble < 300) {
            color = getResources().getColor(R.color.ram_100_300);
        } else {
            color = getResources().getColor(R.color.ram_hight_300);
        }
        color_main.setBackgroundColor(color);

        waveView = (WaveView) findViewById(R.id.wave);
        // The helper is created with the default levels; initAnimation later replaces the range
        // before start.
        mWaveHelper = new WaveHelper(waveView, oldLevel, newLevel);
        waveView.setShapeType(WaveView.ShapeType.CIRCLE);
        waveView.setBorder(mBorderWidth, getResources().getColor(R.color.green));
        // totalRam is the divisor of every used-memory fraction below.
        totalRam = AppUtil.getTotalMemory(CleanCompleted.this);
        if (getIntent().getExtras().getBoolean("clean")) {
            // Binding starts the clean: onServiceConnected hands the chosen processes to the
            // service.
            bindService(new Intent(this, CleanRamService.class), mServiceConnection, BIND_AUTO_CREATE);
            trash.start();
            // Posting delays the work until the view is attached and laid out; the TimerTask is
            // used only as a Runnable on the UI thread, not scheduled by a Timer.
            waveView.post(new TimerTask() {

                @Override
                public void run() {
                    waveView.setWaveColor(getResources().getColor(R.color.water), getResources().getColor(R.color.water2));
                    mBorderColor = getResources().getColor(R.color.water);
                    waveView.setBorder(mBorderWidth, mBorderColor);

                    // Fraction of RAM that was in use before cleaning: with a total of 4000 and
                    // 1000 available it is 0.75, so the wave drains from 0.75 to 0.01.
                    float percentFreeableOld = (float) (totalRam - aValiableRamReceiver) / totalRam;

                    aValiableRam = AppUtil.getAvailMemory(CleanCompleted.this);
                    // Each frame maps the animated "waterLevelRatio" to a pixel height for the
                    // trash view; a ratio of 0.5 with width 400 px gives a height of 200 px, and
                    // invalidate forces a redraw.
                    mWaveHelper.setAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float waterHeight = (float) animation.getAnimatedValue("waterLevelRatio") * width;
                            trash.setHeight_water((int) waterHeight);
                            trash.invalidate();
                        }
                    });
                    mWaveHelper.initAnimation(percentFreeableOld, newLevel);
                    mWaveHelper.start();
                    DecimalFormat format = new DecimalFormat();
                    format.setMaximumFractionDigits(2);
                    // storageSize holds the freeable amount as a display value plus a unit suffix,
                    // which drive the countdown.
                    storageSize= StorageUtil.convertStorageSize(freeAble);
                    // Counts the freed amount down over six seconds
                    try {
                        // The tick interval is 6000 divided by the truncated value; for a value of
                        // 150.5 that is 6000 / 150, or 40 ms. If the value truncates to 0, the
                        // division throws ArithmeticException, the catch below absorbs it and no
                        // countdown runs.
                        CountDownTimer Count = new CountDownTimer(Values.TIME_ANIMATION, Values.TIME_ANIMATION / (long) storageSize.value) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Shows the remaining share of the value; at 3000 ms left with a
                                // value of 150 the counter reads 75.
                                long remaining = (long) (millisUntilFinished / (float) Values.TIME_ANIMATION * storageSize.value);
                                tvCounter.setText("" + remaining);
                                tvType.setText(storageSize.suffix);
                                Log.e("....", "" + remaining);
                            }

                            @Override
                            public void onFinish() {
                                // Hides the counter block once the six seconds are over.
                                textic.setVisibility(View.GONE);
                            }
                        };
                        Count.start();
                    } catch (Exception e) {
                    }

                    // After the same six seconds, fades in the tick with modal_in, shows the
                    // message with the formatted freed amount, and hides the counter and the
                    // cleaning label.
                    waveView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Animation animation = AnimationUtils.loadAnimation(CleanCompleted.this, R.anim.modal_in);
                            // The tick animation is posted so it starts on the next UI pass, after
                            // the surrounding visibility changes.
                            tick.post(new Runnable() {
                                @Override
                                public void run() {
                                    tick.startAnimation(animation);
                                    tick.setVisibility(View.VISIBLE);
                                }
                            });
                            message.setVisibility(View.VISIBLE);
                            ramCleaned.setText("" + StorageUtil.convertStorage(freeAble));
                            textic.setVisibility(View.GONE);
                            tvCleaning.setVisibility(View.GONE);


                        }
                    }, Values.TIME_ANIMATION);


                    // Cross-fades the header from the freeable-based colour to the low-usage
                    // colour over five seconds; setBackground exists only from Jelly Bean, so
                    // older devices use the deprecated setter.
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    ColorDrawable[] colorArr = new ColorDrawable[]{ colorDrawable, new ColorDrawable(getResources().getColor(R.color.ram_low_100))};
                    TransitionDrawable trans = new TransitionDrawable(colorArr);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        color_main.setBackground(trans);
                    } else {
                        color_main.setBackgroundDrawable(trans);
                    }
                    trans.startTransition(5000);
                }
            });
        } else {
            // Without a clean, the tick and message appear at once, and cleanedRam is made
            // invisible rather than gone, so its space in the layout is kept.
            message.post(new Runnable() {
                @Override
                public void run() {
                    message.setVisibility(View.VISIBLE);
                    tick.setVisibility(View.VISIBLE);
                    cleanedRam.setVisibility(View.INVISIBLE);
                }
            });
            waveView.post(new TimerTask() {

                @Override
                public void run() {
                    waveView.setWaveColor(getResources().getColor(R.color.water), getResources().getColor(R.color.water2));
                    mBorderColor = getResources().getColor(R.color.water);
                    waveView.setBorder(mBorderWidth, mBorderColor);

                    aValiableRam = AppUtil.getAvailMemory(CleanCompleted.this);
                    // The wave rises from 0 to the near-empty newLevel, while the trash view,
                    // cleaning label and counter are hidden.
                    mWaveHelper.initAnimation(0, newLevel);
                    trash.setVisibility(View.GONE);
                    tvCleaning.setVisibility(View.GONE);
                    mWaveHelper.start();
                    textic.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Progress events from CleanRamService are ignored; what this screen shows comes only from the
     * intent extras.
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
    public void onCleanCompleted(Context context, long cacheSize) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the wave animation; onResume does not restart it.
        mWaveHelper.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection field is always non-null, and unbinding a connection that was never bound
        // throws IllegalArgumentException, as in the no-clean branch; the catch swallows it.
        try {
            if (mServiceConnection != null) {
                unbindService(mServiceConnection);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Set only between onServiceConnected and onServiceDisconnected.
     */
    private CleanRamService mCoreService;
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Registers this activity as listener and cleans the processes held in
            // CleanRamActivity.appProcessInfosChoiced, so that static list must be filled before
            // this screen is launched with clean set.
            mCoreService = ((CleanRamService.ProcessServiceBinder) service)
                    .getService();
            mCoreService.setOnActionListener(CleanCompleted.this);
            mCoreService.cleanProcess(CleanRamActivity.appProcessInfosChoiced);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Unregisters the listener and drops the reference once the service connection is
            // lost.
            mCoreService.setOnActionListener(null);
            mCoreService = null;
        }
    };
}
