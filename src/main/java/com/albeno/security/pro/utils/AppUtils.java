/*
 * Small app helpers: launch another package's entry screen if it has one, and turn a byte count
 * into a readable size string.
 */
package com.albeno.security.pro.utils;

import android.content.Context;
import android.content.Intent;

import com.android.commonlib.utils.SizeUtils;

public final class AppUtils {
    /**
     * 打开应用的启动界面,没有时什么也不做
     */
    public static void openApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launcher activity, and the null check turns that case into a no-op.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets startActivity work when the context is not an activity, such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static String formatMemory(long bytes) {
        return SizeUtils.format(bytes);
    }
}
