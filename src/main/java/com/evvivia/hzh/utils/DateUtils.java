package com.evvivia.hzh.utils;

import android.content.Context;

/**
 * Date texts for the lists' "last refreshed" label.
 */
public class DateUtils {

    /** The current date and time, abbreviated in the device's locale and clock format. */
    public static String getTimeLabel(Context context) {
        return android.text.format.DateUtils.formatDateTime(context, System.currentTimeMillis(),
                android.text.format.DateUtils.FORMAT_SHOW_TIME
                        | android.text.format.DateUtils.FORMAT_SHOW_DATE
                        | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
    }
}
