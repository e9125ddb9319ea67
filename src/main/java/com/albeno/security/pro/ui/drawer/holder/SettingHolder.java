/*
 * Drawer entry with the settings icon and title. A click runs the base click handling and then
 * opens AvSettingsActivity from the hosting activity.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.view.View;

import com.albeno.av.ui.activity.AvSettingsActivity;
import com.albeno.security.pro.R;

public final class SettingHolder extends BaseDrawerItemHolder {

    public SettingHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_setting;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.settings);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, so whatever it does happens before the settings screen is
        // started.
        super.onClick(v);
        AvSettingsActivity.start(activity);
    }
}
