package com.solbebex.minh.application;

import android.graphics.drawable.Drawable;

/**
 * An installed app of the file manager and white list; never a system entry.
 */
public class AppsListItem extends com.solbebex.model.AppsListItem {

    public AppsListItem(String packageName, String applicationName, Drawable applicationIcon, long size) {
        super(packageName, applicationName, applicationIcon, size, false);
    }
}
