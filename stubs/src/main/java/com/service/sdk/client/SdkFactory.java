/*
 * Stand-in for the com.service.sdk cloud client, which can't be had here: it makes the client.
 */
package com.service.sdk.client;

import android.content.Context;

public final class SdkFactory {

    public static SdkClient create(Context context) {
        return new SdkClient(context.getApplicationContext());
    }
}
