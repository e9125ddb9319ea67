/*
 * Stand-in for the com.apus taskmanager SDK, which can't be had here: from API 24 other apps'
 * processes are only seen with usage access.
 */
package com.apus.taskmanager.processclear;

import android.content.Context;

import com.apus.accessibility.monitor.AccessibilityUtils;

public final class ProcessClearHelper {

    public static boolean hasPermission(Context context) {
        return AccessibilityUtils.isUsageAccessGranted(context);
    }
}
