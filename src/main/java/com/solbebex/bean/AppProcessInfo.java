package com.solbebex.bean;

import android.graphics.drawable.Drawable;

/**
 * One running process found by CleanRamService. checked is the RAM lists' mark, isChecked the
 * cooler list's; memory is in bytes.
 */
public class AppProcessInfo {
    public String appName;
    public String processName;
    public String packetName;
    public Drawable icon;
    public long memory;
    public boolean isSystem;
    public boolean checked;
    public boolean isChecked;
}
