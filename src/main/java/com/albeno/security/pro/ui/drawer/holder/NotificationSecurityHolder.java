/*
 * Drawer row that logs a stats event and opens the notification security screen.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.view.View;

import com.albeno.launcher.stats.StatsReporter;
import com.albeno.security.pro.R;
import com.lib.notification.NotificationLauncher;

public final class NotificationSecurityHolder extends BaseDrawerItemHolder {
    /**
     * Drives the red dot through shouldShowRedDot; false, its default, keeps the dot hidden.
     */
    private boolean alerted;

    public NotificationSecurityHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_notification_security;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_message_security);
    }

    @Override
    protected boolean shouldShowRedDot() {
        return alerted;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        StatsReporter.log(context, 10560, 1);
        // Passes the application context, not the activity, to the launcher.
        NotificationLauncher.startNotificationSecurity(context);
    }
}
