/*
 * Notification cleaning is offered exactly when the device check allows notification features.
 */
package com.android.commonlib.utils;

public final class FeatureUtils {
    public static boolean isNotificationCleanSupported() {
        return DeviceUtils.supportsNotificationFeatures();
    }
}
