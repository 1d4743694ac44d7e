/*
 * Pager adapter for six file-category tabs; for each position it gives a new fragment, a fixed
 * title and a tab icon. getItem, getPageTitle, tabIcons and getCount must stay in the same order
 * by position: 0 image, 1 video, 2 music, 3 text, 4 APK, 5 other.
 */
package com.solbebex.minh.file;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solbebex.cleaner.R;
import com.solbebex.minh.support.PagerSlidingTabStrip;

public class PageAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
    /**
     * getPageIconResId indexes this array directly by position, so its length must match getCount;
     * a position outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    private int[] tabIcons = {
            R.drawable.image,
            R.drawable.video,
            R.drawable.music,
            R.drawable.text,
            R.drawable.apk,
            R.drawable.another
    };
    public PageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A position outside 0 to 5 matches no case, so null is returned.
        switch (position){
            case 0 :
                fragment = new ImagePage();
                break;
            case 1 :
                fragment = new VideoPage();
                break;
            case 2 :
                fragment = new MusicPage();
                break;
            case 3 :
                fragment = new TextPage();
                break;
            case 4 :
                fragment = new ApkPage();
                break;
            case 5 :
                fragment = new AnotherPage();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 6;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are literal strings, not resources; position 3 reads File and its page is
        // TextPage.
        switch (position) {
            case 0:
                return "Image";
            case 1:
                return "Video";
            case 2:
                return "Music";
            case 3:
                return "File";
            case 4:
                return "Apk";
            case 5:
                return "Others";
        }
        return null;
    }
    @Override
    public int getPageIconResId(int position) {
        return tabIcons[position];
    }
}
