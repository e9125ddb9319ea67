package com.lib.notification;

import android.content.Context;

import com.notification.nc.CleanResultRouter;

public final class NotificationUtils {

    /**
     * Called once from CoreService: the cleaner's results go to the app's screens.
     */
    public static void init(Context context) {
        NotificationCleaner.setCallback(new CleanResultRouter(context.getApplicationContext()));
    }
}
