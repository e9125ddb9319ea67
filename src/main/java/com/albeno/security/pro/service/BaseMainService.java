package com.albeno.security.pro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.helper.AvNotificationHelper;
import com.albeno.av.lib.helper.AvSettingsHelper;
import com.albeno.av.lib.helper.DbUpdateTask;
import com.albeno.global.utils.SharedPref;

/**
 * 后台检查: 病毒库自动更新, 病毒库过期通知(2002), 未上传的文件索引
 */
public class BaseMainService extends Service {

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final long AUTO_UPDATE_INTERVAL = DAY;
    /** 病毒库超过 7 天未更新即提示 */
    private static final long DB_OUTDATED = 7 * DAY;
    private static final String KEY_AUTO_UPDATE_TIME = "key_auto_update_check_time";

    public static void sendAction(Context context, String action) {
        Intent intent = new Intent(context, BaseMainService.class);
        intent.setAction(action);
        try {
            context.startService(intent);
        } catch (Exception e) {
            //
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        Context context = getApplicationContext();
        long now = System.currentTimeMillis();
        if ("ACTION_DO_AUTO_UPDATE_CHECK".equals(action)) {
            long last = Math.max(SharedPref.getLong(context, KEY_AUTO_UPDATE_TIME, 0L), AvScanner.getDbLastUpdateTime());
            if (AvSettingsHelper.isAutoUpdateDbEnabled(context) && Math.abs(now - last) >= AUTO_UPDATE_INTERVAL) {
                SharedPref.setLong(context, KEY_AUTO_UPDATE_TIME, now);
                new DbUpdateTask(context).execute();
            }
        } else if ("ACTION_DO_SCAN_NOTIFICATION_CHECK".equals(action)
                || "ACTION_DO_UPDATE_NOTIFICATION_CHECK".equals(action)) {
            if (now - AvScanner.getDbLastUpdateTime() >= DB_OUTDATED) {
                AvNotificationHelper.showUpdateNotification(context);
            }
        } else if ("ACTION_DO_UN_UPLOAD_FILES_CHECK".equals(action)) {
            if (FileOperationService.getIndexFile(context).isFile()) {
                Intent upload = new Intent(context, FileOperationService.class);
                upload.setAction("action_upload_file_index");
                context.startService(upload);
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
