package com.albeno.security.pro.guru;

import org.guru.GuruSdk;

public final class GuruActions {

    public static void ping() {
        GuruSdk.getInstance().core.ping();
    }
}
