package com.albeno.security.pro.ui;

import android.content.Context;
import android.content.Intent;

public final class HomeNavigator {

    /**
     * Opens the home screen on top of its task, closing what lies above it; from tells it where
     * the user came from (-1: none).
     */
    public static void openHome(Context context, int from) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
