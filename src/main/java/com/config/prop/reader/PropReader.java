/*
 * Every getter rereads both files on each call, with no cache; typed getters fall back to def for
 * a missing key or a parse failure.
 */
package com.config.prop.reader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * .prop 文件(key=value):先读 assets/<name>,再用 filesDir/props/<name> 里的值覆盖。所有 props 读取都经过这里。
 */
public final class PropReader {

    /**
     * Loading the override second lets its keys replace the asset's: assets a=1 and override a=2
     * give "2".
     */
    public static String getString(Context context, String file, String key, String def) {
        Properties props = new Properties();
        load(props, context, null, file);
        load(props, context, new File(new File(context.getFilesDir(), "props"), file), file);
        String value = props.getProperty(key);
        // Values are trimmed, so "a= 12 " reads as "12"; def itself is returned untrimmed.
        return value == null ? def : value.trim();
    }

    private static void load(Properties props, Context context, File override, String file) {
        InputStream in = null;
        try {
            // A null override means read from assets; a missing asset throws and is ignored by the
            // catch.
            if (override == null) {
                in = context.getAssets().open(file);
            } else if (override.isFile()) {
                in = new FileInputStream(override);
            }
            if (in != null) {
                props.load(in);
            }
        } catch (IOException e) {
            // 文件不存在时用默认值
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static int getInt(Context context, String file, String key, int def) {
        try {
            // A missing key gives parseInt(null), which throws NumberFormatException and returns
            // def, as does text such as "abc".
            return Integer.parseInt(getString(context, file, key, null));
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static long getLong(Context context, String file, String key, long def) {
        try {
            return Long.parseLong(getString(context, file, key, null));
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static float getFloat(Context context, String file, String key, float def) {
        try {
            // Float.parseFloat(null) throws NullPointerException instead, which the
            // RuntimeException catch also covers.
            return Float.parseFloat(getString(context, file, key, null));
        } catch (RuntimeException e) {
            return def;
        }
    }
}
