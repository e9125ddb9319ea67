package com.albeno.security.pro.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * 提升 CoreService 的优先级: API 18 以下与 CoreService 用同一个前台通知 id, 随即退出, 通知随之移除,
 * CoreService 仍在前台。
 */
public class InnerService extends Service {

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, InnerService.class));
        } catch (Exception e) {
            //
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                startForeground(10874, new Notification());
                stopForeground(true);
            } catch (Exception e) {
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
