/*
 * Reports whether a package is installed by delegating to the interlaken common library's check.
 */
package com.albeno.global.utils;

import android.content.Context;

public final class PackageUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        return org.interlaken.common.utils.PackageUtils.isInstalled(context, packageName);
    }
}
