package com.albeno.security.pro.guru;

import android.content.Context;

import com.albeno.global.utils.SharedPref;

import org.guru.GuruSdk;

public final class GuruUtils {

    private static final long PING_INTERVAL = 24 * 60 * 60 * 1000L;

    public static boolean isGuruActive(Context context) {
        return GuruSdk.getInstance().core.isActive();
    }

    public static void initGuru(Context context) {
        GuruSdk.Core core = GuruSdk.getInstance().core;
        core.init(context);
        core.settings.updater.setEnabled(true);
    }

    /**
     * force 时立即 ping, 否则距上次 ping 满一天才 ping
     */
    public static void updateGuru(Context context, boolean force) {
        long last = SharedPref.getLong(context, GuruManager.KEY_LAST_PING, 0L);
        if (force || Math.abs(System.currentTimeMillis() - last) >= PING_INTERVAL) {
            GuruActions.ping();
        }
    }
}
