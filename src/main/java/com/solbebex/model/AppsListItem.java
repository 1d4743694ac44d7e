package com.solbebex.model;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

/**
 * One installed app or running process of the app and process lists; the size is in bytes.
 */
public class AppsListItem {
    private String packageName;
    private String applicationName;
    private Drawable applicationIcon;
    private long cacheSize;
    private boolean system;
    private int foreground;

    public boolean checked;

    public AppsListItem(String packageName, String applicationName, Drawable applicationIcon, long cacheSize, boolean system) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.applicationIcon = applicationIcon;
        this.cacheSize = cacheSize;
        this.system = system;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public Drawable getApplicationIcon() {
        return applicationIcon;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public boolean isSystem() {
        return system;
    }

    public int getForeground() {
        return foreground;
    }

    public void setForeground(int foreground) {
        this.foreground = foreground;
    }

    /**
     * Orders by application name, ignoring case.
     */
    public static class CustomComparator implements Comparator<AppsListItem> {
        @Override
        public int compare(AppsListItem o1, AppsListItem o2) {
            return o1.getApplicationName().compareToIgnoreCase(o2.getApplicationName());
        }
    }
}
