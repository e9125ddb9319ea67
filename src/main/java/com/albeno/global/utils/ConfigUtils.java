/*
 * Reads string values from global_config.prop. Each getInstance call builds a new object holding
 * the application context.
 */
package com.albeno.global.utils;

import android.content.Context;

import com.config.prop.reader.PropReader;

/**
 * 全局配置,取自 global_config.prop
 */
public final class ConfigUtils {
    private final Context context;

    private ConfigUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConfigUtils getInstance(Context context) {
        return new ConfigUtils(context);
    }

    public String getString(String key) {
        // null is passed as the default for a key that has no value.
        return PropReader.getString(context, "global_config.prop", key, null);
    }
}
