/*
 * Drawer row that opens the follow us page in whatever app handles the web address.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.android.commonlib.utils.ToastUtil;
import com.albeno.security.pro.R;

public final class TwitterHolder extends BaseDrawerItemHolder {

    public TwitterHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.icon_twitter;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.menu_follow_us);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any Throwable from building or starting the view intent, such as no app able to handle
        // it, becomes a short toast saying no browser is installed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_account"));
            // Marks the opened activity to be cleared when the task is reset.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            activity.startActivity(intent);
        } catch (Throwable e) {
            ToastUtil.show(Toast.makeText(context, getString(R.string.no_browser_installed), Toast.LENGTH_SHORT));
        }
    }
}
