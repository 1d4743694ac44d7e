package com.solbebex.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solbebex.adapter.RamListAdapter;
import com.solbebex.bean.AppProcessInfo;
import com.solbebex.cleaner.R;
import com.solbebex.service.CleanRamService;
import com.solbebex.utils.AppUtil;
import com.solbebex.utils.StorageUtil;
import com.solbebex.utils.Values;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the processes a CleanRamService scan finds, all checked at first, under the memory the
 * checked ones hold. The clean button keeps the checked ones in appProcessInfosChoiced and opens
 * CleanCompleted, which kills them, with freeable (their memory), valiable (the memory available
 * now) and clean (whether there is anything to kill).
 */
public class CleanRamActivity extends AppCompatActivity implements CleanRamService.OnPeocessActionListener,
        View.OnClickListener {

    public static List<AppProcessInfo> appProcessInfosChoiced = new ArrayList<>();

    private List<AppProcessInfo> appProcessInfos = new ArrayList<>();
    private RecyclerView lvProcess;
    private TextView tvTotal;

    // RamListAdapter sends message 1 whenever a row is checked or unchecked
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tvTotal.setText(StorageUtil.convertStorage(choose()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_ram);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        lvProcess = (RecyclerView) findViewById(R.id.lvProcess);
        lvProcess.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btnClean).setOnClickListener(this);
        bindService(new Intent(this, CleanRamService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Refills appProcessInfosChoiced with the checked processes and returns their memory.
     */
    private long choose() {
        appProcessInfosChoiced = new ArrayList<>();
        long size = 0;
        for (AppProcessInfo appInfo : appProcessInfos) {
            if (appInfo.checked) {
                appProcessInfosChoiced.add(appInfo);
                size += appInfo.memory;
            }
        }
        return size;
    }

    @Override
    public void onClick(View v) {
        long freeable = choose();
        Intent intent = new Intent(this, CleanCompleted.class);
        intent.putExtra(Values.FREEABLE, freeable);
        intent.putExtra(Values.AVALIABLE, AppUtil.getAvailMemory(this));
        intent.putExtra("clean", !appProcessInfosChoiced.isEmpty());
        startActivity(intent);
        finish();
    }

    @Override
    public void onScanStarted(Context context) {
        tvTotal.setText(R.string.scanning);
    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {
        tvTotal.setText(getString(R.string.scanning) + " " + current + "/" + max);
    }

    @Override
    public void onScanCompleted(Context context, List<AppProcessInfo> apps) {
        appProcessInfos = apps;
        RamListAdapter adapter = new RamListAdapter(handler, this);
        adapter.setItems(this, appProcessInfos, RamListAdapter.SortBy.MEMORY_SIZE, "");
        lvProcess.setAdapter(adapter);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onCleanStarted(Context context) {
    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CleanRamService coreService = ((CleanRamService.ProcessServiceBinder) service).getService();
            coreService.setOnActionListener(CleanRamActivity.this);
            coreService.scanRunProcess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
