/*
 * Time-gated background work: last-run times are kept in SharedPref and on/off switches in a prop
 * file. runDelayedInit should run first; otherwise the stored 0 makes the first clean and the
 * first check due at once. runCheck and the two report methods post notices through notify, each
 * with a fixed id, so a repeat replaces the earlier notice.
 */
package com.albeno.security.pro.cpu.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.albeno.cpu.util.TemperatureUtils;
import com.albeno.global.utils.SharedPref;
import com.albeno.security.pro.R;
import com.apus.taskmanager.processclear.ProcessClearer;
import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.cloud.prop.config.PropConfig;
import com.cpu.temp.monitor.CpuTempLevel;
import com.cpu.temp.monitor.CpuTempManager;

import java.util.HashSet;
import java.util.List;

/**
 * CoreService 的后台加速与 CPU 温度检查: 自动清理、温度检查、进程报告通知。
 * 开关取自 func_notification.prop, 默认打开。
 */
public final class CpuUiHelper {

    private static final String PROP = "func_notification.prop";
    /**
     * 6 hours in ms: 6*60*60*1000 = 21,600,000.
     */
    private static final long AUTO_CLEAN_INTERVAL = 6 * 60 * 60 * 1000L;
    /**
     * 1 hour in ms: 3,600,000.
     */
    private static final long CHECK_INTERVAL = 60 * 60 * 1000L;
    private static final String KEY_AUTO_CLEAN_TIME = "key_last_auto_clean_time";
    private static final String KEY_CHECK_TIME = "key_last_cpu_check_time";

    private static boolean isEnabled(Context context, String key) {
        // The default is 1, so a switch missing from the prop file counts as on; only an explicit
        // 0 turns it off.
        return PropConfig.getInt(context, PROP, key, 1) != 0;
    }

    private static boolean isDue(Context context, String key, long interval) {
        // Example: last run at 10:00 and now 15:00 gives 5 h, so a check is due but a clean is
        // not. Math.abs makes a clock set back by a full interval count as due too.
        return Math.abs(System.currentTimeMillis() - SharedPref.getLong(context, key, 0L)) >= interval;
    }

    /**
     * 首次运行时记下起点, 自动清理与检查都在满一个间隔后才开始
     */
    public static void runDelayedInit(Context context) {
        long now = System.currentTimeMillis();
        // 0 is the default for an unwritten key, so only the first run sets the starting point and
        // later calls keep the stored time.
        if (SharedPref.getLong(context, KEY_AUTO_CLEAN_TIME, 0L) == 0L) {
            setLastAutoCleanTime(context, now);
        }
        if (SharedPref.getLong(context, KEY_CHECK_TIME, 0L) == 0L) {
            SharedPref.setLong(context, KEY_CHECK_TIME, now);
        }
    }

    public static void runDelayedCheck(Context context) {
        // runCheck is skipped within an hour of the last check.
        if (isCheckDue(context)) {
            runCheck(context);
        }
    }

    public static boolean shouldAutoClean(Context context) {
        return isEnabled(context, "auto_clean_enable") && isDue(context, KEY_AUTO_CLEAN_TIME, AUTO_CLEAN_INTERVAL);
    }

    /**
     * 后台停掉不在前台的非系统进程
     */
    public static void startAutoClean(Context context) {
        ProcessClearer clearer = new ProcessClearer(context, new ProcessClearer.Callback() {
            @Override
            public void onReset() {
            }

            @Override
            public void onRunningInfo(List<ProcessRunningInfo> infos) {
            }

            @Override
            public void onProgress(long cleared, int current, List<ProcessRunningInfo> clearing) {
            }

            @Override
            public void onFinished(List<ProcessRunningInfo> infos) {
            }
        });
        clearer.autoMode = true;
        clearer.start(false);
    }

    public static void setLastAutoCleanTime(Context context, long time) {
        SharedPref.setLong(context, KEY_AUTO_CLEAN_TIME, time);
    }

    public static boolean isCheckDue(Context context) {
        return isDue(context, KEY_CHECK_TIME, CHECK_INTERVAL);
    }

    /**
     * 读 CPU 温度, 过热(CpuTempLevel 1)时通知, 点开温度检测页
     */
    public static void runCheck(Context context) {
        // The time is stamped before reading, so a failed or normal reading still waits a full
        // hour before the next check.
        SharedPref.setLong(context, KEY_CHECK_TIME, System.currentTimeMillis());
        float temp = CpuTempManager.getReader(context).readTemperature();
        // A non-positive reading means no sensor value, and it never triggers a notice.
        if (temp > 0f && CpuTempLevel.getLevel(context, temp) == 1) {
            Intent intent = new Intent(context, CpuTempDetectorActivity.class);
            // The reading is passed along so the detector page shows this value instead of reading
            // again.
            intent.putExtra("temp", temp);
            notify(context, 2101, context.getString(R.string.cpu_notify_overheat,
                    TemperatureUtils.format(context, temp)), intent);
        }
    }

    public static boolean isNotificationCheckEnabled(Context context) {
        return isEnabled(context, "notification_check_enable");
    }

    public static boolean isAutoBoostEnabled(Context context) {
        return isEnabled(context, "auto_boost_enable");
    }

    public static boolean isDischargeNotifyEnabled(Context context) {
        return isEnabled(context, "discharge_notify_enable");
    }

    /**
     * 亮屏后报告可停止的后台应用数
     */
    public static void reportRunningProcesses(Context context, List<String> all, List<String> killable) {
        // Duplicates count once: killable [a, b, a] gives 2. An empty list posts nothing.
        int count = new HashSet<>(killable).size();
        if (count > 0) {
            notify(context, 2102, context.getString(R.string.cpu_notify_running, count),
                    context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        }
    }

    /**
     * 未充电时报告为省电停掉的应用数
     */
    public static void reportKilledProcesses(Context context, List<String> packageNames) {
        // Duplicates are removed in the same way; with no names, nothing is posted.
        int count = new HashSet<>(packageNames).size();
        if (count > 0) {
            notify(context, 2103, context.getString(R.string.cpu_notify_killed, count),
                    context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        }
    }

    private static void notify(Context context, int id, String title, Intent intent) {
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setAutoCancel(true);
        // A launch intent can be null; the notice still posts but opens nothing when tapped.
        if (intent != null) {
            // Needed because the Context here may be a service rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The notification id also serves as the request code, so each kind keeps its own
            // PendingIntent. FLAG_UPDATE_CURRENT swaps in the newest extras, such as a fresh
            // temperature.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
