/*
 * Thin int and long readers over PropReader; each returns def when the key is missing or not a
 * number.
 */
package com.cloud.config.prop;

import android.content.Context;

import com.config.prop.reader.PropReader;

public final class Props {
    public static int getInt(Context context, String file, String key, int def) {
        return PropReader.getInt(context, file, key, def);
    }

    public static long getLong(Context context, String file, String key, long def) {
        return PropReader.getLong(context, file, key, def);
    }
}
