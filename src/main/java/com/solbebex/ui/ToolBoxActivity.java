package com.solbebex.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralmerex.MainActivity;
import com.solbebex.cleaner.R;
import com.solbebex.minh.file.FileManagerActivity;
import com.solbebex.minh.longtimeappused.OldApp;
import com.solbebex.minh.text.TextManagement;
import com.solbebex.service.ScreenOnService;
import com.solbebex.utils.NotificationUtils;
import com.solbebex.utils.Values;

/**
 * The launcher: one button per tool. Starting it also starts the floating button's service when
 * enable_widget and shows the quick-action notification when enable_quick_action (both default
 * true).
 */
public class ToolBoxActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_box);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPreferences.getBoolean(Values.ENABLE_WIDGET, true)) {
            startService(new Intent(this, ScreenOnService.class));
        }
        if (sharedPreferences.getBoolean(Values.ENABLE_QUICK_ACTON, true)) {
            NotificationUtils.showNotification(this);
        }

        int[] titles = {R.string.tool_photo, R.string.tool_boost, R.string.tool_clean_ram,
                R.string.tool_cooler, R.string.tool_battery, R.string.tool_files,
                R.string.tool_documents, R.string.tool_apps, R.string.tool_processes,
                R.string.tool_old_apps, R.string.tool_logs, R.string.tool_lucky,
                R.string.tool_settings};
        // An in-app boost: TranperentActivity opens LevelActivity only when open_by_service is false.
        Intent[] intents = {new Intent(this, MainActivity.class),
                new Intent(this, TranperentActivity.class).putExtra(Values.OPEN_BY_SERVICE, false),
                new Intent(this, CleanRamActivity.class),
                new Intent(this, CoolerActivity.class),
                new Intent(this, BatterySaveActivity.class),
                new Intent(this, FileManagerActivity.class),
                new Intent(this, TextManagement.class),
                new Intent(this, AppManagerActivity.class),
                new Intent(this, AppManagerActivity.class).putExtra("page", 2),
                new Intent(this, OldApp.class),
                new Intent(this, LogCall_SmsActivity.class),
                new Intent(this, Level2Activity.class),
                new Intent(this, SettingActivity.class)};

        LinearLayout tools = (LinearLayout) findViewById(R.id.tools);
        for (int i = 0; i < titles.length; i++) {
            final Intent intent = intents[i];
            Button button = new Button(this);
            button.setText(titles[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(intent);
                }
            });
            tools.addView(button);
        }
    }
}
