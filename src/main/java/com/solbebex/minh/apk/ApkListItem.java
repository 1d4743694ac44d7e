/*
 * Holds one APK file's display data, file path and package identity, plus two flags: whether that
 * package is installed and whether the user has ticked the file for deletion.
 */
package com.solbebex.minh.apk;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ApkListItem implements Serializable {
    private Drawable mIcon;
    private String mName;
    private String mPath;
    private String mPackageName;
    private int mVersionCode;
    private String mVersionName;
    private long mSize;
    private boolean mCheckInstall;
    private boolean mCheckDelete;

    /**
     * The delete tick always starts cleared. Only the two flags can change after construction,
     * since every other field has just a getter.
     */
    public ApkListItem(Drawable mIcon, String mName, String mPath, String mPackageName, int mVersionCode, String mVersionName, long mSize, boolean mCheckInstall) {
        this.mIcon = mIcon;
        this.mName = mName;
        this.mPath = mPath;
        this.mPackageName = mPackageName;
        this.mVersionCode = mVersionCode;
        this.mVersionName = mVersionName;
        this.mSize = mSize;
        this.mCheckInstall = mCheckInstall;
        this.mCheckDelete = false;
    }

    public Drawable getmIcon() {
        return mIcon;
    }

    public String getmName() {
        return mName;
    }

    public String getmPath() {
        return mPath;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public int getmVersionCode() {
        return mVersionCode;
    }

    public String getmVersionName() {
        return mVersionName;
    }

    public long getmSize() {
        return mSize;
    }

    public boolean ismCheckInstall() {
        return mCheckInstall;
    }

    public boolean ismCheckDelete() {
        return mCheckDelete;
    }

    /**
     * AdapterApk flips this on row taps, and ApkManagement clears it on every item when deletion
     * is declined.
     */
    public void setmCheckDelete(boolean mCheckDelete) {
        this.mCheckDelete = mCheckDelete;
    }

    public void setmCheckInstall(boolean mCheckInstall) {
        this.mCheckInstall = mCheckInstall;
    }
}
