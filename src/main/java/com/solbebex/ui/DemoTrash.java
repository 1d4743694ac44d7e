/*
 * Shows a RecycleWaterLayout demo. onCreate gives the layout a width of 200 dp, a water height of
 * 180 dp, a duration of 6000 ms and 10 trash items. It calls init only after all of these are set.
 * The clean button then starts the layout's animation.
 */
package com.solbebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solbebex.cleaner.R;
import com.solbebex.view.RecycleWaterLayout;
import com.solbebex.widget.circleprogress.Utils;

public class DemoTrash extends Activity {
    private RecycleWaterLayout recycleWaterLayout;
    private Button btnClean;
    private RelativeLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_trash);
        btnClean = (Button) findViewById(R.id.btnClean);
        recycleWaterLayout = (RecycleWaterLayout) findViewById(R.id.trash);
        // The dp2px result is cast to int, so any fraction of a pixel is dropped.
        int width = (int) Utils.dp2px(getResources(), 200);
        recycleWaterLayout.setWidth(width);
        recycleWaterLayout.setDuration(6000);
        recycleWaterLayout.setCount_trash(10);
        int height_water = (int) Utils.dp2px(getResources(), 180);
        recycleWaterLayout.setHeight_water(height_water);
        recycleWaterLayout.init();
        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycleWaterLayout.start();
            }
        });

    }
}
