package com.albeno.plus.process;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the full-screen result pages: no system title bar, the page draws its own.
 */
public abstract class ProcessBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }
}
