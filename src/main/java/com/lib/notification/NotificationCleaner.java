package com.lib.notification;

import android.app.Notification;
import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the notifications the listener collected and cleans them. 308 is notification clean (all
 * of them), 309 notification security (only the messages).
 */
public final class NotificationCleaner {

    public interface Callback {
        void onOpenHome(Context context);

        void onShowResult(Context context, int cleanedCount, int resultType);

        void onCleanUsed();
    }

    private static final Map<String, StatusBarNotification> collected = new LinkedHashMap<>();
    private static Callback callback;
    /**
     * The listener service, null while notification access is not granted.
     */
    static NotificationListenerService listener;

    static void setCallback(Callback cb) {
        callback = cb;
    }

    /**
     * The listener service comes (this) or goes (null); it collects again from scratch.
     */
    public static void attach(NotificationListenerService service) {
        listener = service;
        collected.clear();
    }

    public static void add(StatusBarNotification sbn) {
        collected.put(sbn.getKey(), sbn);
    }

    public static void remove(StatusBarNotification sbn) {
        collected.remove(sbn.getKey());
    }

    static List<StatusBarNotification> getNotifications(int resultType) {
        List<StatusBarNotification> list = new ArrayList<>();
        for (StatusBarNotification sbn : collected.values()) {
            if (resultType != 309 || Notification.CATEGORY_MESSAGE.equals(sbn.getNotification().category)) {
                list.add(sbn);
            }
        }
        return list;
    }

    /**
     * Cancels the notifications of the screen through the connected listener and reports how many
     * went to the callback.
     */
    static void clean(Context context, int resultType) {
        int count = 0;
        for (StatusBarNotification sbn : getNotifications(resultType)) {
            listener.cancelNotification(sbn.getKey());
            remove(sbn);
            count++;
        }
        if (callback != null) {
            callback.onCleanUsed();
            callback.onShowResult(context, count, resultType);
        }
    }

    static void openHome(Context context) {
        if (callback != null) {
            callback.onOpenHome(context);
        }
    }
}
