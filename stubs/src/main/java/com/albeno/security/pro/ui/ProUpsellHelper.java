// Stand-in for the pro upgrade offer of the billing service, which is not rebuilt: no offer is shown.
package com.albeno.security.pro.ui;

import android.content.Context;

public final class ProUpsellHelper {

    public static void show(Context context, int from) {
    }
}
