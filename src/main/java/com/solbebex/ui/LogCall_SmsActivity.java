/*
 * Shows call records and SMS records as two swipeable tabs in a ViewPager, with titles drawn on a
 * PagerTabStrip. The caller can choose the starting tab through the "index" intent extra. The back
 * key returns RESULT_OK, while the action bar's up button finishes without setting a result.
 */
package com.solbebex.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.solbebex.cleaner.R;
import com.solbebex.fragment.LogCallFragment;
import com.solbebex.fragment.LogSmsFragment;

public class LogCall_SmsActivity extends AppCompatActivity {
    private PagerTabStrip tabStrip;
    private ViewPager pager;
    /**
     * Number of tabs; it must match the cases handled in getItem and getPageTitle.
     */
    private static int COUNT_PAGE = 2;
    private int index = -1;
    private int time_over_call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setContentView(R.layout.activity_log_call__sms);
        pager = (ViewPager) findViewById(R.id.pager);
        tabStrip = (PagerTabStrip) findViewById(R.id.tabstrip);
        LogFragmentAdapter adapter = new LogFragmentAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        try {
            // A missing extra gives 0, the call log tab; ViewPager clamps an index outside 0..1 to
            // the nearest tab.
            index = getIntent().getIntExtra("index", 0);
            pager.setCurrentItem(index);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only the home (up) item finishes the
        // activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Holds one instance of each fragment, created with the adapter; FragmentPagerAdapter only
     * asks getItem for a position whose fragment is not already in the FragmentManager.
     */
    class LogFragmentAdapter extends FragmentPagerAdapter {
        LogCallFragment logCallFragment = new LogCallFragment();
        LogSmsFragment logSmsFragment = new LogSmsFragment();

        public LogFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = logCallFragment;
            switch (position) {
                case 0:
                    fragment = logCallFragment;
                    break;
                case 1:
                    fragment = logSmsFragment;
                    break;
                // Any unexpected position falls back to the call log fragment rather than
                // returning null.
                default:
                    fragment = logCallFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 get an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = getString(R.string.call_record);
                    break;
                case 1:
                    title = getString(R.string.sms_record);
                    break;
            }
            return title;
        }

        @Override
        public int getCount() {
            return COUNT_PAGE;
        }
    }
}
