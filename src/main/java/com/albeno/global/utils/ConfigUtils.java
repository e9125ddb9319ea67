package com.albeno.global.utils;

import android.content.Context;

import com.config.prop.reader.PropReader;

/**
 * 全局配置,取自 global_config.prop
 */
public final class ConfigUtils {
    private static ConfigUtils instance;
    private final Context context;

    private ConfigUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConfigUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigUtils(context);
        }
        return instance;
    }

    public String getString(String key) {
        return PropReader.getString(context, "global_config.prop", key, null);
    }
}
