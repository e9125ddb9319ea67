/*
 * Stand-in for the com.ultron.era keep-alive SDK, which can't be had here: it keeps nothing alive;
 * Android alone decides how long the service runs.
 */
package com.ultron.era.keepalive;

import android.content.Context;

public final class KeepAliveManager {

    public static void start(Context context) {
    }
}
