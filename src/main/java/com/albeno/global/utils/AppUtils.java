/*
 * Looks up installed version codes through the package manager. For the app itself, it answers
 * from a value cached by init.
 */
package com.albeno.global.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {
    private static String ownPackage;
    private static int ownVersionCode;

    /**
     * 缓存本应用的版本号,进程内不会变
     */
    public static void init(Context context) {
        // This runs before ownPackage is set, so the lookup reaches the package manager instead of
        // returning the still-empty cache.
        int code = getVersionCode(context, context.getPackageName());
        ownPackage = context.getPackageName();
        ownVersionCode = code;
    }

    /**
     * 未安装时为 -1
     */
    public static int getVersionCode(Context context, String packageName) {
        if (packageName != null && packageName.equals(ownPackage)) {
            return ownVersionCode;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
