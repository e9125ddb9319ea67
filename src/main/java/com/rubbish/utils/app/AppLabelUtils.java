package com.rubbish.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Label of an installed app.
 */
public final class AppLabelUtils {

    /**
     * Returns null when the package is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
