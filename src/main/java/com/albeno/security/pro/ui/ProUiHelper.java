package com.albeno.security.pro.ui;

import android.content.Context;

/**
 * The pro screens belong to the billing service, which is not rebuilt: there is nothing to set up.
 */
public final class ProUiHelper {

    public static void init(Context context) {
    }
}
