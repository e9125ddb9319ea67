/*
 * Wraps one private SharedPreferences file, named by SharedPref.PREF_NAME, with typed getters and
 * setters; each setter writes its single key with apply().
 */
package com.albeno.av.lib.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.albeno.global.utils.SharedPref;

/**
 * 杀毒模块的配置,与应用共用一个 SharedPreferences 文件
 */
public final class PrefUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SharedPref.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
