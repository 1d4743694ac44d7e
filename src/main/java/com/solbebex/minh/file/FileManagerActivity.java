package com.solbebex.minh.file;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.solbebex.cleaner.R;
import com.solbebex.minh.support.PagerSlidingTabStrip;

/**
 * The file manager: one tab per file category, each showing its count and size.
 */
public class FileManagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Every page is kept, so each tab keeps its receivers and follows the deletions made in
        // the screens it opens.
        pager.setOffscreenPageLimit(adapter.getCount() - 1);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(pager);
    }
}
