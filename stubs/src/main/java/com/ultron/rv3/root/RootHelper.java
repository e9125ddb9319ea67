/*
 * Stand-in for the com.ultron.rv3 root SDK, which can't be had here: root is granted when su is
 * found and its last check (RootCheckTask) answered as root.
 */
package com.ultron.rv3.root;

import android.content.Context;

import com.ultron.rv3.bean.AdapterConfig;

public final class RootHelper {

    private static final String PREFS = "rv3_root";

    public static AdapterConfig getConfig(Context context) {
        String su = RootCommands.findBinary("su");
        boolean granted = su != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("granted", false);
        return new AdapterConfig(su, granted);
    }

    public static void setRootGranted(Context context, boolean granted) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("granted", granted).apply();
    }

    public static boolean isRootGranted(Context context, AdapterConfig config) {
        return config != null && config.suPath != null && config.granted;
    }

    public static boolean isRooted() {
        return RootCommands.findBinary("su") != null;
    }
}
