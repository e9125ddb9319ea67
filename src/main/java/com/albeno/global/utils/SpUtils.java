/*
 * Reads an int from the SharedPref file with a fixed default.
 */
package com.albeno.global.utils;

import android.content.Context;

public final class SpUtils {
    /**
     * 没有存过时为 0
     */
    public static int getInt(Context context, String key) {
        return SharedPref.getInt(context, key, 0);
    }
}
