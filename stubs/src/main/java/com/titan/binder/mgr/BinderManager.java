/*
 * Stand-in for the com.titan.binder SDK, which can't be had here: the binder service is a local
 * Binder made by start and kept for this process.
 */
package com.titan.binder.mgr;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

public final class BinderManager {

    private static volatile IBinder service;

    public static void start(Context context) {
        if (!isServiceAlive(context)) {
            service = new Binder();
        }
    }

    public static IBinder getService(Context context) {
        return service;
    }

    public static boolean isServiceAlive(Context context) {
        IBinder binder = service;
        return binder != null && binder.isBinderAlive();
    }
}
