/*
 * Drawer row that opens the desktop shortcut settings screen.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.albeno.global.utils.SharedPrefUtils;
import com.albeno.launcher.stats.StatsReporter;
import com.albeno.launcher.stats.report.ScanReportLogger;
import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.SettingDesktopActivity;

public final class DesktopShortcutHolder extends BaseDrawerItemHolder {

    public DesktopShortcutHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_desktop_shortcuts;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_setting_list_item_desktop_shortcut);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With a null application context nothing past the drawer refresh happens; otherwise the
        // learned flag is stored, a stats event logged, the settings screen started from the
        // activity and the report sent, in that order.
        if (context != null) {
            SharedPrefUtils.putBoolean(
                    context,
                    "sp_key_is_user_learned_desktop_shortcuts_drawer",
                    true);
            StatsReporter.log(context, 10143);
            activity.startActivity(new Intent(activity, SettingDesktopActivity.class));
            ScanReportLogger.report("Desktop Shotcuts", "Menu");
        }
    }
}
