/*
 * Sets and clears the keep-screen-on flag on a window; the screen stays awake while that window is
 * visible with the flag set.
 */
package com.android.commonlib.utils;

import android.view.Window;
import android.view.WindowManager;

public final class WindowUtil {
    public static void setKeepScreenOn(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void clearKeepScreenOn(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
