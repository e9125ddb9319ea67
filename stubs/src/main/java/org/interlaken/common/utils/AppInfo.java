// Stand-in for the interlaken common library's app info.
package org.interlaken.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfo {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
