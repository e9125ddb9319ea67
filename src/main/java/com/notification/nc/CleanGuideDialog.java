/*
 * Shows the notification clean guide as an alert whose positive button opens the clean screen and
 * whose cancel button only closes it. Both helper calls run right after show(), so the guide
 * counts as shown as soon as it appears, whichever button is pressed. They are given the
 * application context.
 */
package com.notification.nc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.albeno.security.ng.R;
import com.lib.notification.NotificationLauncher;

/**
 * The notification clean guide. The home screen shows it when CleanGuideHelper says it is due.
 */
public final class CleanGuideDialog {

    public static void show(final Activity activity) {
        Context context = activity.getApplicationContext();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.string_notification_clean)
                .setMessage(R.string.nc_guide_message)
                .setPositiveButton(R.string.nc_guide_try, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NotificationLauncher.startNotificationClean(activity);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        CleanGuideHelper.incrementGuideCount(context);
        CleanGuideHelper.recordGuideShown(context);
    }
}
