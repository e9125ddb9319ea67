/*
 * Stand-in for the com.apus taskmanager SDK, which can't be had here: it counts, per package, how
 * often a package was restarted after being stopped.
 */
package com.apus.taskmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class TaskManagerUtils {

    public static void handleRestart(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("taskmanager_restarts", Context.MODE_PRIVATE);
        prefs.edit().putInt(packageName, prefs.getInt(packageName, 0) + 1).apply();
    }
}
