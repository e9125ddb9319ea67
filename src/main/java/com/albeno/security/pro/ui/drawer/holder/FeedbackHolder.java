/*
 * Drawer row that opens the feedback screen and reports the tap as coming from the menu.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.view.View;

import com.albeno.launcher.stats.report.ScanReportLogger;
import com.albeno.security.pro.R;
import com.albeno.security.pro.feedback.FeedbackActivity;

public final class FeedbackHolder extends BaseDrawerItemHolder {

    public FeedbackHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_feedback;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.feedback_title);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The screen starts before the report is sent, after super.onClick has scheduled the
        // drawer refresh.
        FeedbackActivity.start(activity);
        ScanReportLogger.report("Feedback", "Menu");
    }
}
