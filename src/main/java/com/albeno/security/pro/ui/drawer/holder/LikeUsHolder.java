/*
 * Drawer row titled from the like us string that opens a page through SocialUtils; unlike most
 * rows it passes the application context, not the activity, and sends no report.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.view.View;

import com.albeno.security.pro.R;
import com.albeno.security.pro.utils.SocialUtils;

public final class LikeUsHolder extends BaseDrawerItemHolder {

    public LikeUsHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.icon_facebook;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.menu_like_us);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        SocialUtils.openFacebookPage(context);
    }
}
