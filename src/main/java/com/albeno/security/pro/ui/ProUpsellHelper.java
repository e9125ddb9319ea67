package com.albeno.security.pro.ui;

import android.content.Context;

/**
 * The pro upgrade offer belongs to the billing service, which is not rebuilt: no offer is shown.
 */
public final class ProUpsellHelper {

    public static void show(Context context, int from) {
    }
}
