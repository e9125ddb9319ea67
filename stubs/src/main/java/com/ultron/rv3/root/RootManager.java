/*
 * Stand-in for the com.ultron.rv3 root SDK, which can't be had here: a device counts as rooted when
 * an su binary is found.
 */
package com.ultron.rv3.root;

import android.content.Context;

public final class RootManager {

    private static final RootManager INSTANCE = new RootManager();

    public static RootManager getInstance() {
        return INSTANCE;
    }

    public boolean isRooted(Context context) {
        return RootCommands.findBinary("su") != null;
    }
}
