/*
 * Posts and clears the module's two notifications through the system NotificationManager. Each
 * notification ID doubles as the request code of its PendingIntent. The update notice sends a
 * broadcast to NotificationReceiver, and the threat notice opens AvFastScanActivity marked as
 * coming from a notification.
 */
package com.albeno.av.lib.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.albeno.av.R;
import com.albeno.av.lib.bean.VirusItem;
import com.albeno.av.lib.pref.PrefUtil;
import com.albeno.av.ui.NotificationReceiver;
import com.albeno.av.ui.activity.AvFastScanActivity;

/**
 * 杀毒通知: 2001 实时保护发现威胁, 2002 提示更新病毒库
 */
public final class AvNotificationHelper {

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void clearNotification(Context context) {
        // Only the update notice (2002) is cancelled; any threat notice stays.
        getNotificationManager(context).cancel(2002);
    }

    public static void markFromNotification(Context context, boolean fromNotification) {
        // Stored as 1 or 0 under its own key in the shared preferences.
        PrefUtil.putInt(context, "PREF_KEY_FROM_NOTIFICATION", fromNotification ? 1 : 0);
    }

    public static void showUpdateNotification(Context context) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("INTENT_ACTION_AV_UPDATE");
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and replaces its extras on
        // each call.
        PendingIntent pi = PendingIntent.getBroadcast(context, 2002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notify(context, 2002, context.getString(R.string.av_notify_update_title),
                context.getString(R.string.av_notify_update_text), pi);
    }

    public static void showThreatNotification(Context context, VirusItem item) {
        Intent intent = new Intent(context, AvFastScanActivity.class);
        intent.putExtra("INTENT_EXTRA_FROM_NOTIFICATION", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, 2001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Posting again with ID 2001 replaces the previous threat notice, so only the latest
        // threat is shown.
        notify(context, 2001, context.getString(R.string.av_notify_threat_title, item.appName),
                item.virusName, pi);
    }

    private static void notify(Context context, int id, String title, String text, PendingIntent pi) {
        // setAutoCancel removes the notice when it is tapped and its PendingIntent fires.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
        getNotificationManager(context).notify(id, notification);
    }
}
