/*
 * Day and hour conversions for display and timing.
 */
package com.android.commonlib.utils;

import android.content.Context;

import java.util.Locale;

public final class TimeUtils {
    public static long daysToMillis(int days) {
        // The 24L makes the product long; 30 days is 2,592,000,000 ms, above int range.
        return days * 24L * 60 * 60 * 1000;
    }

    /**
     * 小时数转成 "5h" 或 "1d 2h";负数无法显示,返回 null
     */
    public static String formatDuration(Context context, int hours) {
        if (hours < 0) {
            return null;
        }
        if (hours < 24) {
            return String.format(Locale.US, "%dh", hours);
        }
        // 25 hours gives "1d 1h"; 48 gives "2d 0h".
        return String.format(Locale.US, "%dd %dh", hours / 24, hours % 24);
    }
}
