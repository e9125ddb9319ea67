/*
 * Boolean reads and writes on the SharedPref file; setBoolean and putBoolean perform the same
 * write.
 */
package com.albeno.global.utils;

import android.content.Context;

public final class SharedPrefUtils {
    public static boolean getBoolean(Context context, String key, boolean def) {
        return SharedPref.getBoolean(context, key, def);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPref.setBoolean(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPref.setBoolean(context, key, value);
    }
}
