/*
 * Opens NotificationCleanActivity with its "type" extra set to 308 for notification clean or 309
 * for notification security; NEW_TASK lets any context start it.
 */
package com.lib.notification;

import android.content.Context;
import android.content.Intent;

public final class NotificationLauncher {

    public static void startNotificationClean(Context context) {
        start(context, 308);
    }

    public static void startNotificationSecurity(Context context) {
        start(context, 309);
    }

    private static void start(Context context, int resultType) {
        Intent intent = new Intent(context, NotificationCleanActivity.class);
        intent.putExtra("type", resultType);
        // the drawer rows pass the application context
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
