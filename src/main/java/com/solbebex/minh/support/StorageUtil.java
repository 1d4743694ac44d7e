package com.solbebex.minh.support;

import java.util.Locale;

/**
 * The file manager's size helpers: convertStorage comes from the shared utils class.
 */
public class StorageUtil extends com.solbebex.utils.StorageUtil {

    /**
     * The unit of a convertStorage string, e.g. "MB" for "12.5 MB".
     */
    public static String divideString(String formatted) {
        return formatted.substring(formatted.lastIndexOf(' ') + 1);
    }

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour on; "0:00" when not a number.
     */
    public static String convertDuration(String millis) {
        long seconds;
        try {
            seconds = Long.parseLong(millis) / 1000;
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
