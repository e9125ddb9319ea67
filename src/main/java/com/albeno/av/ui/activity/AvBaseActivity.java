/*
 * Base activity whose setStatusBarColor tints the status bar on API 21 and above and does nothing
 * on older versions.
 */
package com.albeno.av.ui.activity;

import android.app.Activity;
import android.os.Build;

/**
 * 杀毒页面的基类
 */
public class AvBaseActivity extends Activity {

    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }
}
