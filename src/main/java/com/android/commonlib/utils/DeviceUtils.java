/*
 * Checks the running Android API level against two fixed thresholds.
 */
package com.android.commonlib.utils;

import android.os.Build;

public final class DeviceUtils {
    /**
     * 6.0 起第三方应用不能再清理系统缓存
     */
    public static boolean isSupported() {
        // True only below API 23.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * 通知监听服务从 4.3 开始才有
     */
    public static boolean supportsNotificationFeatures() {
        // API 18 and up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
