/*
 * Converts dp to whole pixels by screen density, rounded to nearest: 16dp at density 2.75 gives
 * 44.
 */
package com.albeno.security.pro.utils;

import android.content.Context;

public final class DisplayUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
