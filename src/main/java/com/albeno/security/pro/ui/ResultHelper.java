package com.albeno.security.pro.ui;

import android.content.Context;

import com.albeno.security.pro.cpu.ui.CpuUiHelper;

/**
 * 结果页的跳转与操作
 */
public final class ResultHelper {

    /**
     * Opens the app's launcher screen on top of its task, closing what lies above it.
     */
    public static void goHome(Context context, int resultType) {
        HomeNavigator.openHome(context, resultType);
    }

    /**
     * Stops the background processes now, as the auto clean of CoreService does.
     */
    public static void activatePersistentBoost(Context context) {
        CpuUiHelper.startAutoClean(context);
    }
}
