/*
 * Formats byte counts with binary units up to TB, two decimals and a period separator.
 */
package com.android.commonlib.utils;

import java.util.Locale;

public final class SizeUtils {
    /**
     * 字节数转成带单位的文字,如 1536 -> "1.50 KB"
     */
    public static String format(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (Math.abs(value) >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // 1023 prints "1023 B"; 2048 prints "2.00 KB"; -2048 prints "-2.00 KB".
        return unit == 0 ? size + " B" : String.format(Locale.US, "%.2f %s", value, units[unit]);
    }
}
