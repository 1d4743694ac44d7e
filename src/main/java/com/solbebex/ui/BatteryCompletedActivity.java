/*
 * Shows the battery-saving result. It multiplies the "save" extra, the icon count sent by
 * FloatingViewAccessibilityService, by 8 and formats it into R.string.saved, so 5 apps show 40.
 * When the intent has no extras, getExtras returns null, and the catch shows the fallback text.
 */
package com.solbebex.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solbebex.cleaner.R;
import com.solbebex.widget.TextViewRobotoRegular;

public class BatteryCompletedActivity extends AppCompatActivity {
    private TextViewRobotoRegular tvSavedMin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_completed);
        tvSavedMin = findViewById(R.id.tvSavedMin);
        try {
            int appCount = getIntent().getExtras().getInt("save");
            tvSavedMin.setText(String.format(getString(R.string.saved), (appCount * 8)));
        } catch (Exception e) {
            tvSavedMin.setText(getString(R.string.your_device_has_been_good));
        }
    }
}
