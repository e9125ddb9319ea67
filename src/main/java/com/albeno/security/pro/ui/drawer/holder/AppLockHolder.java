/*
 * Drawer row that opens the app lock password screen; its click marks app lock as learned for both
 * the drawer and the action or card entry, then logs, launches and reports.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.view.View;

import com.doit.aar.applock.activity.AppLockPasswordActivity;
import com.doit.aar.applock.track.AppLockTracker;
import com.albeno.global.utils.SharedPrefUtils;
import com.albeno.launcher.stats.report.ScanReportLogger;
import com.albeno.security.pro.R;

public final class AppLockHolder extends BaseDrawerItemHolder {

    public AppLockHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.icon_applock_lock;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.applock_app_name);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both flags, the tracker event, the launch and the report are skipped when the
        // application context is null, though the drawer refresh from super.onClick is still
        // scheduled.
        if (context != null) {
            SharedPrefUtils.putBoolean(
                    context,
                    "sp_key_is_user_learned_applock_drawer",
                    true);
            SharedPrefUtils.putBoolean(
                    context,
                    "sp_key_is_user_learned_applock_action_or_card",
                    true);
            AppLockTracker.log(1047);
            AppLockPasswordActivity.start(activity);
            ScanReportLogger.report("AppLock", null,
                    "Menu",
                    null, null, null);
        }
    }
}
