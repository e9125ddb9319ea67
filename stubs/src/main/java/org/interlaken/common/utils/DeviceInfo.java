// Stand-in for the interlaken common library's device info: channel from the manifest, a client id kept on the device.
package org.interlaken.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceInfo {
    /**
     * The "channel" meta-data of the manifest, or null.
     */
    public static String getChannel(Context context) {
        return AppInfoUtils.getMeta(context, "channel");
    }

    /**
     * The id this device keeps for the app. The first call stores defaultId, or a random id when it is null.
     */
    public static synchronized String getClientId(Context context, String defaultId) {
        SharedPreferences sp = context.getSharedPreferences("interlaken_device", Context.MODE_PRIVATE);
        String id = sp.getString("client_id", null);
        if (id == null) {
            id = defaultId != null ? defaultId : UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("client_id", id).apply();
        }
        return id;
    }
}
