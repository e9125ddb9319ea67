/*
 * Reads a float from a .prop file through PropReader, returning def when the key is absent or
 * unparsable.
 */
package com.cloud.config.prop;

import android.content.Context;

import com.config.prop.reader.PropReader;

public final class FloatProps {
    public static float get(Context context, String file, String key, float def) {
        return PropReader.getFloat(context, file, key, def);
    }
}
