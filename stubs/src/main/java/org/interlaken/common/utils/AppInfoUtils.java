// Stand-in for the interlaken common library's app info helper: reads the app's manifest meta-data.
package org.interlaken.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AppInfoUtils {
    /**
     * The meta-data value as text, or null when the key is absent.
     */
    public static String getMeta(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
