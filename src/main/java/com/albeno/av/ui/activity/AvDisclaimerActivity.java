/*
 * Shows the disclaimer and handles its two buttons. Accept stores the flag and opens the full or
 * fast scan screen, chosen by the full_scan extra. Either button finishes the activity.
 */
package com.albeno.av.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.albeno.av.R;
import com.albeno.av.lib.pref.PrefUtil;

/**
 * 免责声明: accepting it once is what AvScanner.needsDisclaimer reads; the scan that asked for it
 * starts then (the full scan when started with fullScan, else the fast scan).
 */
public class AvDisclaimerActivity extends AvBaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean fullScan) {
        Intent intent = new Intent(context, AvDisclaimerActivity.class).putExtra("full_scan", fullScan);
        // NEW_TASK is added only for a non-activity context, which cannot start an activity in a
        // caller's task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_disclaimer);
        setStatusBarColor(getResources().getColor(R.color.color_av_base_blue));
        findViewById(R.id.av_disclaimer_accept).setOnClickListener(this);
        findViewById(R.id.av_disclaimer_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.av_disclaimer_accept) {
            // Stores 1 in the application's preferences, the value needsDisclaimer checks for.
            PrefUtil.putInt(getApplicationContext(), "PREF_KEY_DISCLAIMER_ACCEPTED", 1);
            if (getIntent().getBooleanExtra("full_scan", false)) {
                AvFullScanActivity.start(this);
            } else {
                AvFastScanActivity.start(this);
            }
        }
        // Cancel only finishes and leaves the flag unset, so the disclaimer is shown again next
        // time.
        finish();
    }
}
