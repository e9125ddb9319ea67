package com.albeno.security.pro.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 定时器: 消息 102 发起定时检查(病毒库自动更新、未上传文件), 之后每 3 小时一次
 */
public final class ScheduleManager {

    static final int MSG_PERIODIC_CHECK = 102;
    private static final long CHECK_INTERVAL = 3 * 60 * 60 * 1000L;

    private static ScheduleManager instance;
    private final Context context;
    private Handler handler;

    private ScheduleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScheduleManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleManager(context);
        }
        return instance;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_PERIODIC_CHECK) {
                        removeMessages(MSG_PERIODIC_CHECK);
                        BaseMainService.sendAction(context, "ACTION_DO_AUTO_UPDATE_CHECK");
                        BaseMainService.sendAction(context, "ACTION_DO_UN_UPLOAD_FILES_CHECK");
                        sendEmptyMessageDelayed(MSG_PERIODIC_CHECK, CHECK_INTERVAL);
                    }
                }
            };
        }
        return handler;
    }
}
