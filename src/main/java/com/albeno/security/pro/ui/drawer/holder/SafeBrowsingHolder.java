/*
 * Drawer row with the browser icon and title whose click only forwards to the base, which calls
 * the item's listener and so schedules the drawer refresh.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.view.View;

import com.albeno.security.pro.R;

public final class SafeBrowsingHolder extends BaseDrawerItemHolder {

    public SafeBrowsingHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_safebrowsing;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.tercel_browser);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
