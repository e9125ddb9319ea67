// Stand-in for the pro screens' setup of the billing service, which is not rebuilt: there is nothing to set up.
package com.albeno.security.pro.ui;

import android.content.Context;

public final class ProUiHelper {

    public static void init(Context context) {
    }
}
