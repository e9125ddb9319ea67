/*
 * Typed get and set calls on a MODE_PRIVATE preferences file. Each call looks the file up again
 * through the Context it is given.
 */
package com.albeno.global.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的配置文件,其它 pref 工具类都读写这里
 */
public final class SharedPref {
    public static final String PREF_NAME = "security_pro_prefs";

    private static SharedPreferences prefs(Context context) {
        // Android caches the preferences object per name within the process, so repeated lookups
        // return the same instance.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void setInt(Context context, String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a get that follows
        // in this process already sees the value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
