/*
 * Another int lookup delegating to PropReader, so missing or malformed values return def.
 */
package com.config.props.lib;

import android.content.Context;

import com.config.prop.reader.PropReader;

public final class CommonProperties {
    public static int getFromCommonProperties(Context context, String file, String key, int def) {
        return PropReader.getInt(context, file, key, def);
    }
}
