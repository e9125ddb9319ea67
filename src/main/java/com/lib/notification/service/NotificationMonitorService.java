/*
 * Feeds NotificationCleaner from the notification listener. Creation attaches this service and
 * clears old entries, and destruction detaches it. Every posted or already active notification
 * passes one filter before it is stored by its key.
 */
package com.lib.notification.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lib.notification.NotificationCleaner;

/**
 * Collects the clearable notifications of other apps for the clean and security screens.
 */
public class NotificationMonitorService extends NotificationListenerService {

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationCleaner.attach(this);
    }

    @Override
    public void onDestroy() {
        NotificationCleaner.attach(null);
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        // notifications already shown when Android binds the listener
        StatusBarNotification[] active = getActiveNotifications();
        if (active != null) {
            for (StatusBarNotification sbn : active) {
                // Routing the active ones through onNotificationPosted applies the same clearable
                // and own-app filter to them.
                onNotificationPosted(sbn);
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // A repost with the same key replaces the stored entry instead of adding a second one.
        if (sbn.isClearable() && !getPackageName().equals(sbn.getPackageName())) {
            NotificationCleaner.add(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        NotificationCleaner.remove(sbn);
    }
}
