package com.albeno.security.pro.ui;

import android.content.Context;

import org.saturn.sdk.config.SmartLockerConfig;

/**
 * 充电锁屏开关
 */
public final class SmartLockerHelper {

    public static void setEnabled(Context context, boolean enabled) {
        SmartLockerConfig.getInstance(context).setEnabled(enabled);
    }
}
