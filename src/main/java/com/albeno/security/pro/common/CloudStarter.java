/*
 * Brings up the scan engine in two steps: Loader.load records whether it is supported, and start
 * reloads it on a background task.
 */
package com.albeno.security.pro.common;

import android.content.Context;

import com.albeno.av.common.async.BackgroundTasks;
import com.albeno.av.lib.AvEngine;
import com.albeno.av.lib.AvScanner;

/**
 * 启动云查杀: Loader 确认本机支持扫描引擎, start 在后台加载引擎与病毒库
 */
public final class CloudStarter {

    public static final class Loader {
        static volatile boolean loaded;

        public static void load() {
            loaded = AvEngine.isSupported();
        }
    }

    public static void start(final Context context) {
        // Nothing happens unless Loader.load has already run and found support; volatile makes its
        // result visible on this thread.
        if (Loader.loaded) {
            BackgroundTasks.run(new Runnable() {
                @Override
                public void run() {
                    AvScanner.reload(context);
                }
            });
        }
    }
}
