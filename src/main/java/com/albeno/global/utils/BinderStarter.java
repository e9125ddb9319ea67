/*
 * Starts BinderManager, passing the application context rather than the caller's context.
 */
package com.albeno.global.utils;

import android.content.Context;

import com.titan.binder.mgr.BinderManager;

public final class BinderStarter {

    public static void start(Context context) {
        BinderManager.start(context.getApplicationContext());
    }
}
