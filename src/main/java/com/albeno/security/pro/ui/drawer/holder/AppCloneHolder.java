package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.view.View;

import com.albeno.security.pro.R;

public final class AppCloneHolder extends BaseDrawerItemHolder {

    public AppCloneHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_app_clone;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.app_clone);
    }
}
