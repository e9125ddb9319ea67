/*
 * Stand-in for the com.rommel.rx SDK, which can't be had here: nothing of it is used beyond init,
 * which has nothing to set up.
 */
package com.rommel.rx;

import android.content.Context;

public final class Rx {

    public static void init(Context context) {
    }
}
