package com.albeno.security.pro.ui;

import android.content.Context;
import android.content.Intent;

import com.albeno.security.pro.cpu.ui.CpuUiHelper;

/**
 * 结果页的跳转与操作
 */
public final class ResultHelper {

    /**
     * Opens the app's launcher screen on top of its task, closing what lies above it.
     */
    public static void goHome(Context context, int resultType) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Stops the background processes now, as the auto clean of CoreService does.
     */
    public static void activatePersistentBoost(Context context) {
        CpuUiHelper.startAutoClean(context);
    }
}
