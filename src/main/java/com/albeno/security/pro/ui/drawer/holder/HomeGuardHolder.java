/*
 * Drawer entry for the home guard feature that gives BaseDrawerItemHolder only its icon and title
 * and keeps the base class click behavior.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.view.View;

import com.albeno.security.pro.R;

public final class HomeGuardHolder extends BaseDrawerItemHolder {

    public HomeGuardHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_home_guard;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.home_guard);
    }
}
