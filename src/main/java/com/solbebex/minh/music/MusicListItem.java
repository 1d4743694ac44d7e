/*
 * Holds one music file's name, duration, artist, size and path, plus a checked flag that the
 * constructor always sets to false. Only the checked flag can change after construction.
 */
package com.solbebex.minh.music;

public class MusicListItem {

    private String mName;
    private String mDuration;
    private String mArtist;
    /**
     * Stored as an int, so totals built from it are sums of ints.
     */
    private int mSize;
    /**
     * Selection state changed by select-all, clear-all and back handling.
     */
    private boolean mCheck;
    private String mPath;


    public MusicListItem(String mName, String mDuration, String mArtist, int mSize, String mPath) {
        this.mName = mName;
        this.mDuration = mDuration;
        this.mArtist = mArtist;
        this.mSize = mSize;
        this.mCheck = false;
        this.mPath = mPath;
    }

    public String getmName() {
        return mName;
    }

    public String getmDuration() {
        return mDuration;
    }

    public String getmArtist() {
        return mArtist;
    }

    public int getmSize() {
        return mSize;
    }

    public boolean ismCheck() {
        return mCheck;
    }


    public String getmPath() {
        return mPath;
    }

    public void setmCheck(boolean mCheck) {
        this.mCheck = mCheck;
    }

}
