/*
 * Int, boolean and long preference calls forwarded to SharedPref, so every key lands in that one
 * preferences file.
 */
package com.albeno.global.utils;

import android.content.Context;

public final class PrefUtils {
    public static int getInt(Context context, String key, int def) {
        return SharedPref.getInt(context, key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return SharedPref.getBoolean(context, key, def);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPref.setInt(context, key, value);
    }

    /**
     * Longs are only written here; read them back through SharedPref.getLong.
     */
    public static void setLong(Context context, String key, long value) {
        SharedPref.setLong(context, key, value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPref.setBoolean(context, key, value);
    }

    /**
     * This is the same write as setInt; the put and set names are interchangeable here.
     */
    public static void putInt(Context context, String key, int value) {
        SharedPref.setInt(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPref.setBoolean(context, key, value);
    }
}
