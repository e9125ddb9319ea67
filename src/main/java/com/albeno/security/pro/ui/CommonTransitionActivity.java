package com.albeno.security.pro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Invisible step that opens the given screen with a fade, from any context.
 */
public class CommonTransitionActivity extends Activity {

    public static void start(Context context, Intent intent) {
        Intent transition = new Intent(context, CommonTransitionActivity.class);
        transition.putExtra("intent", intent);
        if (!(context instanceof Activity)) {
            transition.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(transition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = getIntent().getParcelableExtra("intent");
        // a null target (unknown result type) just closes this step
        if (target != null) {
            startActivity(target);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        finish();
    }
}
