/*
 * Forces the system to bind NotificationMonitorService again. Android N and later have
 * requestRebind. Older versions get the component disabled and then enabled, an order that leaves
 * it enabled. DONT_KILL_APP keeps the app's process running through the toggle.
 */
package com.lib.notification.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;

/**
 * Makes Android bind the listener again, which it may have dropped after the app was killed.
 */
public final class NLSActiviator {

    public static void activate(Context context) {
        ComponentName component = new ComponentName(context, NotificationMonitorService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(component);
        } else {
            // 切换组件状态，系统会重新绑定
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
}
