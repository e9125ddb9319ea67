/*
 * Stand-in for the com.apus accessibility monitor SDK, which can't be had here: it tells whether an
 * accessibility service of this app is switched on in the system settings.
 */
package com.apus.accessibility.monitor;

import android.content.Context;
import android.provider.Settings;

public final class AccessibilityMonitor {

    private final Context context;

    public AccessibilityMonitor(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null) {
            return false;
        }
        for (String service : services.split(":")) {
            if (service.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }
}
