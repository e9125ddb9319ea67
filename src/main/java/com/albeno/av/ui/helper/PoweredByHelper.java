package com.albeno.av.ui.helper;

import android.content.Context;

import com.albeno.av.R;
import com.albeno.av.lib.AvEngine;
import com.albeno.av.lib.AvScanner;

/**
 * The "powered by" line of the scan screens: which engines this scan uses.
 */
public final class PoweredByHelper {

    public static String create(Context context) {
        boolean local = AvEngine.isSupported() && AvScanner.isAvEnabled(context);
        return context.getString(local ? R.string.string_av_powered_by_local : R.string.string_av_powered_by_cloud);
    }
}
