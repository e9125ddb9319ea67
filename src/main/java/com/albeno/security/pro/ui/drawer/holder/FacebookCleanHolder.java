/*
 * Drawer row that opens the app clean screen for the Facebook package, titled with that app's
 * name.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.albeno.launcher.stats.report.ScanReportLogger;
import com.albeno.security.pro.R;
import com.rubbish.cache.AppCleanActivity;
import com.rubbish.cache.stats.CacheStats;
import com.rubbish.utils.app.AppLabelUtils;

import java.util.Locale;

public final class FacebookCleanHolder extends BaseDrawerItemHolder {

    public FacebookCleanHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_facebook;
    }

    @Override
    protected CharSequence getTitle() {
        // The shared title resource is filled with the installed app's label, falling back to the
        // word Facebook when the label is empty; Locale.US keeps the formatting independent of the
        // device language.
        String title = getString(R.string.app_clean_wa);
        String appName = AppLabelUtils.getAppName(activity, "com.facebook.katana");
        if (TextUtils.isEmpty(appName)) appName = "Facebook";
        title = String.format(Locale.US, title, appName);
        return title;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Four cache stats events are logged before the clean screen starts for the package.
        CacheStats.log(10049);
        CacheStats.log(10137);
        CacheStats.log(10218);
        CacheStats.log(10223);
        AppCleanActivity.start((Context) activity, "com.facebook.katana");
        ScanReportLogger.report("Facebook Cleaner", "Menu");
    }
}
