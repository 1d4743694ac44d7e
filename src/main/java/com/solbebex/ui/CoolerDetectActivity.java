/*
 * Shows the device temperature passed in by the launching intent, colours the screen by how hot it
 * is, and lists the running processes found by CleanRamService. Binding the service in onCreate
 * leads to scanRunProcess once the service connects. The scan callbacks drive a progress dialog;
 * on completion they mark every process checked and fill the list. The cool button kills the
 * checked processes through the service and opens CoolerAnimationActivity with the extra that
 * makes it move on to CoolerActivity. A smart banner ad is added to a layout container.
 */
package com.solbebex.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solbebex.adapter.ListCoolerProcessAdapter;
import com.solbebex.bean.AppProcessInfo;
import com.solbebex.cleaner.R;
import com.solbebex.service.CleanRamService;

import java.util.List;

public class CoolerDetectActivity extends AppCompatActivity implements CleanRamService.OnPeocessActionListener {
    private ListView list;
    private TextView buttonOverheating;
    private RelativeLayout relativeTemperature, relativeOverheating;
    private CleanRamService mCoreService;
    private ListCoolerProcessAdapter adapter;
    private SweetAlertDialog pDialog;
    private AdView g_adView;
    private RelativeLayout layout_ads_main_screen;
    /**
     * Null until the scan completes. The button handler uses this to choose between just opening
     * the animation and killing processes first.
     */
    private List<AppProcessInfo> apps;
    private Toolbar toolbar;
    /**
     * Degrees Celsius from the "temperature" extra, or 0 when the extra is absent. It selects one
     * of three colour bands.
     */
    private double temp;
    private TextView textCaption, textTemperature;

    /**
     * Creates a transparent smart-size banner, adds it to the given container and then loads a
     * default AdRequest into it.
     */
    private void showGBannerAds(ViewGroup myview_ads) {
        this.g_adView = new AdView(this);
        this.g_adView.setAdSize(AdSize.SMART_BANNER);
        this.g_adView.setBackgroundColor(Color.TRANSPARENT);
        // The banner takes the full width, wraps its height and is centred horizontally.
        this.g_adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.g_adView.setLayoutParams(params);
        myview_ads.addView(this.g_adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        this.g_adView.loadAd(adRequest);
    }

    /**
     * Registering this activity before calling scanRunProcess lets the scan's start, progress and
     * completion callbacks below reach it.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCoreService = ((CleanRamService.ProcessServiceBinder) service).getService();
            mCoreService.setOnActionListener(CoolerDetectActivity.this);
            mCoreService.scanRunProcess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mCoreService.setOnActionListener(null);
            mCoreService = null;
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress dialog is built before the layout and is shown by onScanStarted. It cannot
        // be cancelled, so the user waits until onScanCompleted dismisses it.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        setContentView(R.layout.activity_cooler_detect);
        layout_ads_main_screen = (RelativeLayout) findViewById(R.id.layout_ads_main_screen_nl);
        showGBannerAds(layout_ads_main_screen);
        temp = getIntent().getDoubleExtra("temperature", 0);
        relativeTemperature = (RelativeLayout) findViewById(R.id.relativeTemperature);
        relativeOverheating = (RelativeLayout) findViewById(R.id.relativeOverheating);
        buttonOverheating = (TextView) findViewById(R.id.buttonOverheating);
        buttonOverheating.setText("" + getString(R.string.Cool_Now));
        textTemperature = (TextView) findViewById(R.id.textTemperature);
        textCaption = (TextView) findViewById(R.id.textCaption);
        // Concatenating a double keeps its decimal part, so 36 is shown as "36.0°C".
        textTemperature.setText(temp + "°C");
        buttonOverheating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the scan completes, apps is null: nothing is killed, the animation screen
                // opens, and this screen is not finished.
                if (apps == null) {
                    startActivity(new Intent(CoolerDetectActivity.this, CoolerAnimationActivity.class).putExtra("CoolerAnimationActivity", true));
                } else {
                    // Only the checked rows are killed.
                    for (int i = 0; i < apps.size(); i++) {
                        if (apps.get(i).isChecked) {
                            mCoreService.killBackgroundProcesses(apps.get(i).processName);
                        }
                    }
                    // Passing the extra as true makes the animation screen skip cleanAllProcess
                    // and hand over to CoolerActivity instead.
                    CoolerDetectActivity.this.startActivity(new Intent(CoolerDetectActivity.this, CoolerAnimationActivity.class).putExtra("CoolerAnimationActivity", true));
                    finish();
                }
            }
        });
        toolbar = (Toolbar) findViewById(R.id.cool_tool_bar);
        // There are three bands on temp: above 38 is "so hot", above 35.5 up to 38 is "hot", and
        // 35.5 or less is normal. For example, 36.0 falls in the middle band and the default of 0
        // falls in the last. A NaN value fails all three tests and keeps the layout's own styling.
        if (temp > 38) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.so_hot_battery));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.so_hot_battery));
            }
            relativeTemperature.setBackgroundColor(getResources().getColor(R.color.so_hot_battery));
            buttonOverheating.setBackgroundResource(R.drawable.button_detect_so_hot);
            textCaption.setText("" + getString(R.string.Temperature_Status_So_Hot));
        } else if (38 >= temp && temp > 35.5) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.hot_battery));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.hot_battery));
            }
            relativeTemperature.setBackgroundColor(getResources().getColor(R.color.hot_battery));
            buttonOverheating.setBackgroundResource(R.drawable.button_detect_hot);
            textCaption.setText("" + getString(R.string.Temperature_Status_Hot));
        } else if (temp <= 35.5) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.cool_battery));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.cool_battery));
            }
            relativeTemperature.setBackgroundColor(getResources().getColor(R.color.cool_battery));
            buttonOverheating.setBackgroundResource(R.drawable.button_detect_normal);
            textCaption.setText("" + getString(R.string.Temperature_Status_Normal));
        }
        // The toolbar is installed as the action bar only after its colour is set; its up arrow
        // simply finishes this activity.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.cooler_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = (ListView) findViewById(R.id.list);
        // Binding creates the service if needed; the scan itself begins only in
        // onServiceConnected.
        bindService(new Intent(this, CleanRamService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
    }


    @Override
    public void onScanStarted(Context context) {
        pDialog.show();
    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {
        // For current 3 and max 12, the title reads "Loading 3/12".
        pDialog.setTitleText("Loading " + current + "/" + max);
    }

    @Override
    public void onScanCompleted(Context context, List<AppProcessInfo> apps) {
        pDialog.dismiss();
        // The same list goes to the adapter, so the button handler reads the isChecked flags of
        // the rows shown. Every process starts checked, so by default every listed process is
        // killed.
        this.apps = apps;
        for (AppProcessInfo app : apps) {
            app.isChecked = true;
        }
        adapter = new ListCoolerProcessAdapter(CoolerDetectActivity.this, R.layout.list_item_cooler_process, apps);
        list.setAdapter(adapter);
    }

    /**
     * No clean step runs from this screen; processes are killed directly in the button handler.
     */
    @Override
    public void onCleanStarted(Context context) {
    }

    @Override
    public void onCleanCompleted(Context context, long ramSize) {
    }

}
