package com.albeno.global.utils;

import android.content.Context;

import com.titan.binder.mgr.BinderManager;

/**
 * 启动 binder 服务
 */
public final class BinderStarter {

    public static void start(Context context) {
        BinderManager.start(context.getApplicationContext());
    }
}
