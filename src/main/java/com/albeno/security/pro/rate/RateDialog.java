package com.albeno.security.pro.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.albeno.security.pro.R;

/**
 * 评分对话框：打开应用商店中本应用的页面，没有商店应用时打开网页版。
 */
public final class RateDialog extends AlertDialog {

    public RateDialog(final Activity activity) {
        super(activity);
        setTitle(R.string.settings_rate);
        setMessage(activity.getString(R.string.rate_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.rate_now), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pkg = activity.getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
                }
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }
}
