/*
 * Holds one video's name, path, duration text, size and thumbnail URL, all fixed at construction,
 * plus a selection flag that the adapter and activity read and flip.
 */
package com.solbebex.minh.video;

public class VideoListItem {
    private String mName;
    private String mPath;
    private String mDuration;
    private long mSize;
    private String mThumbnail;
    private int mCheck;

    public VideoListItem(String mName, String mPath, String mDuration, long mSize, String mThumbnail) {
        this.mName = mName;
        this.mPath = mPath;
        this.mDuration = mDuration;
        this.mSize = mSize;
        this.mThumbnail = "file:/" + mThumbnail;
        this.mCheck = 0;
    }

    public String getmName() {
        return mName;
    }

    public String getmPath() {
        return mPath;
    }

    public String getmDuration() {
        return mDuration;
    }

    public long getmSize() {
        return mSize;
    }

    public String getmThumbnail() {
        return mThumbnail;
    }

    /**
     * Returns 1 for selected and 0 otherwise; the constructor starts every item at 0.
     */
    public int ismCheck() {
        return mCheck;
    }

    public void setmCheck(int mCheck) {
        this.mCheck = mCheck;
    }
}
