/*
 * Formats epoch milliseconds as a date without time of day, in the short form the system settings
 * choose.
 */
package com.android.commonlib.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public final class DateUtil {
    /**
     * 按系统设置的日期格式显示
     */
    public static String format(Context context, long time) {
        return DateFormat.getDateFormat(context).format(new Date(time));
    }
}
