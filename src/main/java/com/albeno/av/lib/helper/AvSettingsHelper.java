/*
 * Reads and writes the two protection switches as ints in the shared preferences, where 1 means on
 * and a missing key counts as on; only real-time protection has a setter here.
 */
package com.albeno.av.lib.helper;

import android.content.Context;

import com.albeno.av.lib.pref.PrefUtil;

/**
 * 杀毒设置: 实时保护与病毒库自动更新,默认开启
 */
public final class AvSettingsHelper {

    public static boolean isRealTimeProtectionEnabled(Context context) {
        return PrefUtil.getInt(context, "PREF_KEY_REAL_TIME_PROTECTION", 1) == 1;
    }

    public static void setRealTimeProtectionEnabled(Context context, boolean enabled) {
        PrefUtil.putInt(context, "PREF_KEY_REAL_TIME_PROTECTION", enabled ? 1 : 0);
    }

    public static boolean isAutoUpdateDbEnabled(Context context) {
        return PrefUtil.getInt(context, "PREF_KEY_DB_AUTO_UPDATE", 1) == 1;
    }
}
