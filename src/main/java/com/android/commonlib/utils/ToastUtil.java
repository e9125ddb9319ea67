/*
 * Remembers the last toast shown through show and cancels it before showing the next.
 */
package com.android.commonlib.utils;

import android.widget.Toast;

/**
 * 新的 Toast 会替换还在显示的上一个
 */
public final class ToastUtil {
    private static Toast last;

    public static synchronized void show(Toast toast) {
        if (last != null) {
            last.cancel();
        }
        last = toast;
        toast.show();
    }
}
