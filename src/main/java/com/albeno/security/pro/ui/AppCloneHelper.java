package com.albeno.security.pro.ui;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppCloneHelper {

    /**
     * A cloned app runs in a managed profile, so the entry is offered only where the device
     * supports managed users.
     */
    public static boolean isAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MANAGED_USERS);
    }
}
