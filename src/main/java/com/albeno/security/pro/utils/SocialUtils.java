/*
 * Opens a fixed web page with an ACTION_VIEW intent, or shows a short toast when no installed
 * activity can handle the link.
 */
package com.albeno.security.pro.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.albeno.security.pro.R;
import com.android.commonlib.utils.ToastUtil;

public final class SocialUtils {
    /**
     * 用浏览器或 Facebook 应用打开主页;都没有时提示
     */
    public static void openFacebookPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example_account"));
        // NEW_TASK is needed because the context passed in may be a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When nothing resolves the intent, startActivity throws ActivityNotFoundException,
            // which is caught here instead of crashing.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(Toast.makeText(context, R.string.no_browser_installed, Toast.LENGTH_SHORT));
        }
    }
}
