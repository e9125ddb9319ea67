/*
 * Drawer row that opens notification cleaning and shows a red dot when the guide helper asks for
 * one.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.view.View;

import com.albeno.launcher.stats.StatsReporter;
import com.albeno.security.pro.R;
import com.lib.notification.NotificationLauncher;
import com.notification.nc.CleanGuideHelper;

public final class NotificationCleanHolder extends BaseDrawerItemHolder {
    private boolean showRedDot;

    public NotificationCleanHolder(Activity activity, View itemView) {
        super(activity, itemView);
        // Read once per holder; later binds reuse this value, so only a click or a new holder
        // changes it.
        showRedDot = CleanGuideHelper.shouldShowRedDot(activity.getApplicationContext());
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_notification_cleaner;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_notification_clean);
    }

    @Override
    protected boolean shouldShowRedDot() {
        return showRedDot;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The dot is hidden at once on the row and cleared in the helper so new holders start
        // without it; a second click skips this.
        if (showRedDot) {
            showRedDot = false;
            refreshRedDot();
            CleanGuideHelper.clearRedDot(activity.getApplication());
        }
        StatsReporter.log(context, 10538,
                1);
        NotificationLauncher.startNotificationClean(context);
    }
}
