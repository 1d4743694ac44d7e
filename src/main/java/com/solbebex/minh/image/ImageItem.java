/*
 * Holds one image entry: dates, size, thumbnail, display folder, name and the path used for
 * deletion. Every field is fixed by the constructor except the selection flag.
 */
package com.solbebex.minh.image;

public class ImageItem {
    /**
     * The long date is the sort key for ImageNameComparator. The size is added to the freed-space
     * total when the file is deleted.
     */
    private long mDateAddLong, mSize;
    /**
     * mPathFolder is the text shown in the grid. mPathDelete is the file path that is deleted,
     * rescanned and passed to GetListFile.getPathSD.
     */
    private String mDateAddString, mThumbnail, mPathFolder, mName,mPathDelete;
    private boolean mCheck;

    public ImageItem(long mDateAddLong, String mDateAddString, String mThumbnail, long mSize, String mPathFolder, String mName, String mPathDelete) {
        this.mDateAddLong = mDateAddLong;
        this.mDateAddString = mDateAddString;
        this.mThumbnail = mThumbnail;
        this.mSize = mSize;
        this.mPathFolder = mPathFolder;
        // Every new item starts unselected.
        this.mCheck = false;
        this.mName = mName;
        this.mPathDelete = mPathDelete;
    }

    public long getmDateAddLong() {
        return mDateAddLong;
    }

    public String getmDateAddString() {
        return mDateAddString;
    }

    public String getmThumbnail() {
        return mThumbnail;
    }

    public long getmSize() {
        return mSize;
    }

    public String getmPathFolder() {
        return mPathFolder;
    }

    public boolean ismCheck() {
        return mCheck;
    }

    public String getmName() {
        return mName;
    }

    public String getmPathDelete() {
        return mPathDelete;
    }

    /**
     * The only mutator. ImageAdapter toggles it on tap, and ImageManagement reads it to count and
     * delete items.
     */
    public void setmCheck(boolean mCheck) {
        this.mCheck = mCheck;
    }
}
