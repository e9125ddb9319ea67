/*
 * Drawer row that logs a stats event, starts the core service with a custom action and reports the
 * tap.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.albeno.launcher.stats.StatsReporter;
import com.albeno.launcher.stats.report.ScanReportLogger;
import com.albeno.security.pro.R;
import com.albeno.security.pro.service.CoreService;

public final class UpdateHolder extends BaseDrawerItemHolder {

    public UpdateHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_update;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_update);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        StatsReporter.log(context, 10012);
        // setClass makes the intent explicit to CoreService, while the custom action string lets
        // the service tell this request apart; it is started through the application context.
        Intent intent = new Intent("com.albeno.security.pro.CUGD");
        intent.setClass(activity, CoreService.class);
        context.startService(intent);
        ScanReportLogger.report("Update", "Menu");
    }
}
