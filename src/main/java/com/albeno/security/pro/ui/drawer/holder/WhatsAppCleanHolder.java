/*
 * Drawer entry that opens the cache cleaner for the com.whatsapp package. Its title is the app's
 * installed label placed into a format string. A click logs three statistics events, starts the
 * cleaner and then reports the launch as coming from the menu.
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

public final class WhatsAppCleanHolder extends BaseDrawerItemHolder {

    public WhatsAppCleanHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_whatsapp;
    }

    @Override
    protected CharSequence getTitle() {
        // The label is looked up at title time, so it follows whatever label the installed package
        // currently reports.
        String appName = AppLabelUtils.getAppName(activity, "com.whatsapp");
        // An empty or null label falls back to the literal name, so the format string always gets
        // a non-empty argument.
        if (TextUtils.isEmpty(appName)) appName = "WhatsApp";
        // Locale.US keeps the formatting the same whatever the device locale is.
        return String.format(Locale.US, getString(R.string.app_clean_wa), appName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The three stat ids are logged in this order before the cleaner activity starts.
        CacheStats.log(10049);
        CacheStats.log(10137);
        CacheStats.log(10223);
        AppCleanActivity.start((Context) activity, "com.whatsapp");
        // The scan report is sent after startActivity returns, with the feature name and "Menu" as
        // its source.
        ScanReportLogger.report("WhatsApp Cleaner", "Menu");
    }
}
