package com.solbebex.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbebex.cleaner.R;

/**
 * Shows the battery temperature of the sticky ACTION_BATTERY_CHANGED broadcast and opens
 * CoolerDetectActivity with it as "temperature". CoolerAnimationActivity starts it again with the
 * action "cooldone", which shows the cooled state instead of the detect button.
 */
public class CoolerActivity extends AppCompatActivity {
    private double temperature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooler);
        setTitle(R.string.cooler_title);
        ImageView imgCooler = (ImageView) findViewById(R.id.imgCooler);
        TextView tvTemperature = (TextView) findViewById(R.id.tvTemperature);
        TextView tvCaption = (TextView) findViewById(R.id.tvCaption);
        Button btnDetect = (Button) findViewById(R.id.btnDetect);
        // The extra is in tenths of a degree, e.g. 400 gives 40.0; no broadcast yet reads as 0.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        temperature = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
        tvTemperature.setText(temperature + "°C");
        if ("cooldone".equals(getIntent().getAction())) {
            imgCooler.setImageResource(R.drawable.cool_done);
            tvCaption.setText(R.string.cooled);
            btnDetect.setVisibility(View.GONE);
        }
        btnDetect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CoolerActivity.this, CoolerDetectActivity.class);
                intent.putExtra("temperature", temperature);
                startActivity(intent);
                // The animation opens a new CoolerActivity in its cooled state.
                finish();
            }
        });
    }
}
