/*
 * Drawer row that logs a stats event and shows the rating dialog.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.view.View;

import com.albeno.launcher.stats.StatsReporter;
import com.albeno.security.pro.R;
import com.albeno.security.pro.rate.RateDialog;
import com.android.commonlib.utils.DialogUtil;

public final class RateHolder extends BaseDrawerItemHolder {
    private RateDialog rateDialog;

    public RateHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.icon_five_strar;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.settings_rate);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        StatsReporter.log(context, 10303);
        // The dialog is built on the first click, tied to the activity, and reused afterwards, so
        // repeated taps show the same instance.
        if (rateDialog == null) {
            rateDialog = new RateDialog(activity);
        }
        DialogUtil.show(rateDialog);
    }
}
