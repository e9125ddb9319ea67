// Stand-in for the ad SDK's smart locker config (org.saturn.sdk): the on/off switch kept in the SDK's own prefs.
package org.saturn.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

public final class SmartLockerConfig {
    private final SharedPreferences prefs;

    private SmartLockerConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("smart_locker_config", Context.MODE_PRIVATE);
    }

    public static SmartLockerConfig getInstance(Context context) {
        return new SmartLockerConfig(context);
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", false);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }
}
