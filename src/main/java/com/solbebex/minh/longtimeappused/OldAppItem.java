/*
 * Holds one installed app's label, size, package name and icon, plus a last-used text that starts
 * null and is set afterwards through setmTimeUsed.
 */
package com.solbebex.minh.longtimeappused;

import android.graphics.drawable.Drawable;

public class OldAppItem {

    private String mName;
    private long mSize;
    private String mPackageName;
    private Drawable mIcon;
    /**
     * Null until OldApp fills it with a date text or the fallback text.
     */
    private String mTimeUsed;

    public OldAppItem(String mName, long mSize, String mPackageName, Drawable mIcon) {
        this.mName = mName;
        this.mSize = mSize;
        this.mPackageName = mPackageName;
        this.mIcon = mIcon;
    }

    public String getmName() {
        return mName;
    }

    public long getmSize() {
        return mSize;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public Drawable getmIcon() {
        return mIcon;
    }

    public String getmTimeUsed() {
        return mTimeUsed;
    }

    public void setmTimeUsed(String mTimeUsed) {
        this.mTimeUsed = mTimeUsed;
    }
}
