/*
 * Drawer row that starts the full antivirus scan screen, listed only when the anti virus property
 * allows it.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.view.View;

import com.albeno.av.ui.activity.AvFullScanActivity;
import com.albeno.launcher.stats.StatsReporter;
import com.albeno.security.pro.R;

public final class FullScanHolder extends BaseDrawerItemHolder {

    public FullScanHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_full_scan;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.string_av_full_scan);
    }

    @Override
    public void onClick(View v) {
        // The drawer refresh is scheduled before the scan screen starts.
        super.onClick(v);
        // Three stat events follow the launch, each with value 1.
        AvFullScanActivity.start(activity);
        StatsReporter.log(context, 10314, 1);
        StatsReporter.log(context, 10049, 1);
        StatsReporter.log(context, 10137, 1);
    }
}
