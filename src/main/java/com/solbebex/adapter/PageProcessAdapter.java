/*
 * Feeds a pager with exactly two pages, and each position creates a new ProcessApplication
 * fragment with no page title.
 */
package com.solbebex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solbebex.fragment.ProcessApplication;

public class PageProcessAdapter extends FragmentPagerAdapter {

    private Context context;
    public PageProcessAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int i) {
        // Any index other than 0 or 1 would return null, but getCount keeps the pager to those
        // two.
        Fragment fragment = null;
        switch(i) {
            case 0:
                fragment = new ProcessApplication();
                break;
            case 1:
                fragment = new ProcessApplication();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title means no page shows a label.
        return null;
    }
}
