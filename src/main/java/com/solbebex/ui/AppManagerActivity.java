/*
 * Shows the user applications, the system applications and the running processes as three
 * swipeable tabs in a ViewPager, with titles drawn on a PagerTabStrip, the way LogCall_SmsActivity
 * hosts its pages. The caller can choose the starting tab through the int "page" extra.
 */
package com.solbebex.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.solbebex.cleaner.R;
import com.solbebex.fragment.PageSystemApplication;
import com.solbebex.fragment.PageUserApplication;
import com.solbebex.fragment.ProcessApplication;

public class AppManagerActivity extends AppCompatActivity {
    /**
     * Page titles, in the order of getItem.
     */
    private static final int[] TITLES = {R.string.user_apps, R.string.system_apps, R.string.processes};
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The layout is the call/SMS screen's: a ViewPager holding a PagerTabStrip.
        setContentView(R.layout.activity_log_call__sms);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new AppPageAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(getIntent().getIntExtra("page", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class AppPageAdapter extends FragmentPagerAdapter {

        public AppPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new PageUserApplication();
                case 1:
                    return new PageSystemApplication();
                default:
                    return new ProcessApplication();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
    }
}
