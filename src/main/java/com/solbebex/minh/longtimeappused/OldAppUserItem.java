/*
 * Pairs a package name with its last-used time in milliseconds for matching against installed
 * apps.
 */
package com.solbebex.minh.longtimeappused;

public class OldAppUserItem {

    private String mName;
    private long mTimeUsed;

    public OldAppUserItem(String mName, long mTimeUsed) {
        this.mName = mName;
        this.mTimeUsed = mTimeUsed;
    }

    public String getmName() {
        return mName;
    }

    public long getmTimeUsed() {
        return mTimeUsed;
    }
}
