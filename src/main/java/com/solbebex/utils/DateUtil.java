package com.solbebex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the times of call and SMS log rows.
 */
public class DateUtil {

    /**
     * Day and month, e.g. "05 Mar".
     */
    public static String getDateMonth(long time) {
        return new SimpleDateFormat("dd MMM").format(new Date(time));
    }

    /**
     * Time and full date, e.g. "14:30 05/03/2017".
     */
    public static String getDetailDate(long time) {
        return new SimpleDateFormat("HH:mm dd/MM/yyyy").format(new Date(time));
    }
}
