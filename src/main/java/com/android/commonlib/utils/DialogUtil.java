/*
 * Shows or dismisses a dialog only when that changes its state and the Activity behind its Context
 * is not finishing.
 */
package com.android.commonlib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 所在 Activity 已结束时不再 show/dismiss,避免窗口异常
 */
public final class DialogUtil {
    public static void show(Dialog dialog) {
        if (!dialog.isShowing() && isAlive(dialog.getContext())) {
            dialog.show();
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog.isShowing() && isAlive(dialog.getContext())) {
            dialog.dismiss();
        }
    }

    private static boolean isAlive(Context context) {
        // Walks wrapper contexts down to the first Activity or non-wrapper Context.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Contexts with no Activity behind them count as alive.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
